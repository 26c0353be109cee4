// Stand-in for JRMCore's JRMCoreH (stubs/): the player's JRMCore values, kept as ints in the player's PlayerPersisted
// compound (e.g. jrmcWishes: wishes left, jrmcDrgn: 0 Shenron / 1 Porunga, jrmcTpint: Training Points).
package JinRyuu.JRMCore;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

public class JRMCoreH {
    public static NBTTagCompound nbt(EntityPlayer player) {
        NBTTagCompound data = player.getEntityData();
        if (!data.func_150297_b(EntityPlayer.PERSISTED_NBT_TAG, 10)) data.func_74782_a(EntityPlayer.PERSISTED_NBT_TAG, new NBTTagCompound());
        return data.func_74775_l(EntityPlayer.PERSISTED_NBT_TAG);
    }

    /** An unset stat, release or form reads as its default (see stat). */
    public static int getInt(EntityPlayer player, String key) {
        return key.matches("jrmc(StrI|DexI|CnsI|WilI|IntI|CncI|Release|State)") ? stat(player, key) : nbt(player).func_74762_e(key);
    }

    public static void setInt(int value, EntityPlayer player, String key) { nbt(player).func_74768_a(key, value); }

    // ---- custom technique slots ----

    /** The player's custom technique slot 1-4: the technique's data string, "" when the slot is free. */
    public static String getTech(EntityPlayer player, int slot) { return nbt(player).func_74779_i("jrmcTech" + slot); }

    public static void setTech(String tech, EntityPlayer player, int slot) { nbt(player).func_74778_a("jrmcTech" + slot, tech); }

    // ---- Ki, stats, release ----
    // Stats jrmcStrI/DexI/CnsI/WilI/IntI (MND)/CncI (SPI), jrmcRelease (%), jrmcState (form), jrmcEnrgy (current Ki).
    // Unset values start at a plain default: stats 10, release 50, form 0, Ki full.

    public static int stat(EntityPlayer player, String key) {
        if (!nbt(player).func_74764_b(key)) setInt("jrmcRelease".equals(key) ? 50 : "jrmcState".equals(key) ? 0 : 10, player, key);
        return nbt(player).func_74762_e(key);
    }

    /** Max Ki: 100 + 40 per SPI + 10 per WIL. */
    public static int getMaxKi(EntityPlayer player) { return 100 + 40 * stat(player, "jrmcCncI") + 10 * stat(player, "jrmcWilI"); }

    public static int getKi(EntityPlayer player) {
        if (!nbt(player).func_74764_b("jrmcEnrgy")) setInt(getMaxKi(player), player, "jrmcEnrgy");
        return getInt(player, "jrmcEnrgy");
    }

    public static void setKi(EntityPlayer player, int ki) { setInt(Math.max(0, Math.min(getMaxKi(player), ki)), player, "jrmcEnrgy"); }

    /** Form multiplier: base form 1x, each form step (jrmcState) one more. */
    public static double getFormMulti(EntityPlayer player) { return 1.0D + stat(player, "jrmcState"); }

    // ---- GUI: technique numbers, status effects ----
    // A technique as JRMCore's GUIs show it: {name, power, Ki cost, stat bonus %}; a custom slot's data string holds its
    // fields separated by ';' (another mod's technique holds its own fields: no power here). techSelected is the one
    // picked on the client (techSlot: 0 Ki Blast, 1-4 a filled custom slot).
    public static final String[] KI_BLAST = {"Ki Blast", "40", "20", "10"};
    public static String[] techSelected = KI_BLAST;
    public static int techSlot;

    public static String[] tech(EntityPlayer player, int slot) { return slot == 0 ? KI_BLAST : getTech(player, slot).split(";"); }

    /** Selects the next of Ki Blast and the filled custom slots, forward (step 1) or back (-1). */
    public static void selectTech(EntityPlayer player, int step) {
        do techSlot = (techSlot + step + 5) % 5; while (techSlot != 0 && getTech(player, techSlot).length() == 0);
        techSelected = tech(player, techSlot);
    }

    private static int num(String[] tech, int i) { return i < tech.length && tech[i].matches("-?\\d+") ? Integer.parseInt(tech[i]) : 0; }

    public static byte[] techStatMods(String[] tech) { return new byte[] {(byte) num(tech, 3)}; }

    /** Damage: power scaled by the stat (10 + stat tenths) and the stat bonuses in percent. */
    public static int techDBCdmg(String[] tech, int stat, byte[] statMods) {
        int pct = 100;
        for (byte b : statMods) pct += b;
        return num(tech, 1) * (10 + stat) / 10 * pct / 100;
    }

    /** Ki cost: the technique's cost scaled by the stat as its damage is. */
    public static int techDBCkic(String[] tech, int stat, byte[] statMods) { return num(tech, 2) * (10 + stat) / 10; }

    // Status effects: 22, one letter each; a player's active ones are the letters of its jrmcStusEfcts string.
    public static final String[] StusEfcts = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V"};

    public static String StusEfctsClient(EntityPlayer player) { return nbt(player).func_74779_i("jrmcStusEfcts"); }
}
