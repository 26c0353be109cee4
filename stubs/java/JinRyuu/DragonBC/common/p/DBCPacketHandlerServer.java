// Stand-in for Dragon Block C's DBCPacketHandlerServer (stubs/): the server side of DBC's messages. handleDBCwish (id 0:
// a wish was chosen, s "<index>[;<target>]") grants the entry "item;+;count;+;meta" of the present dragon's list
// (jrmcDrgn 0: DBCH.wishS, 1: DBCH.wishP) and spends one jrmcWishes (with none left the dragon leaves on its own).
package JinRyuu.DragonBC.common.p;

import java.util.List;

import JinRyuu.DragonBC.common.DBCH;
import JinRyuu.JRMCore.JRMCoreH;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;

public class DBCPacketHandlerServer {
    public void handleDBCwish(int id, String s, EntityPlayer p) {
        if (id != 0) return;
        int wishes = JRMCoreH.getInt(p, "jrmcWishes");
        String dragon = JRMCoreH.getInt(p, "jrmcDrgn") == 1 ? "Porunga" : "Shenron";
        List<String> list = "Porunga".equals(dragon) ? DBCH.wishP : DBCH.wishS;
        int index;
        try {
            index = Integer.parseInt(s.split(";")[0].trim());
        } catch (NumberFormatException e) {
            return;
        }
        if (wishes <= 0 || index < 0 || index >= list.size()) return;
        String[] entry = list.get(index).split(";\\+;");
        Item item = (Item) Item.field_150901_e.func_82594_a(entry[0]);
        if (item != null) {
            ItemStack gift = new ItemStack(item, Integer.parseInt(entry[1]), Integer.parseInt(entry[2]));
            p.func_145747_a(new ChatComponentText("\u00a7e" + dragon + ": Your wish has been granted! \u00a7f" + gift.field_77994_a + "x " + gift.func_82833_r()));
            if (!p.field_71071_by.func_70441_a(gift)) p.func_71019_a(gift, false);
        }
        JRMCoreH.setInt(wishes - 1, p, "jrmcWishes");
    }
}
