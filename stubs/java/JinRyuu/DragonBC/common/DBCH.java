// Stand-in for Dragon Block C's DBCH (stubs/): the dragons' wish lists, Shenron's (wishS) and Porunga's (wishP), each
// entry "item;+;count;+;meta" (here a few plain vanilla gifts; other mods append their own).
package JinRyuu.DragonBC.common;

import java.util.ArrayList;
import java.util.Arrays;

public class DBCH {
    public static ArrayList<String> wishS = new ArrayList<String>(Arrays.asList("minecraft:diamond;+;5;+;0", "minecraft:apple;+;16;+;0"));
    public static ArrayList<String> wishP = new ArrayList<String>(Arrays.asList("minecraft:diamond;+;3;+;0", "minecraft:diamond_sword;+;1;+;0", "minecraft:apple;+;8;+;0"));
}
