// Stand-in for JRMCore's JRMCoreGuiBars (stubs/): JRMCore's HUD bars. showSE draws the player's status effect shelf:
// one 16x16 icon and its letter a status, in a row (orientation 0) or a column, from (x, y). showChargeBar draws the
// Ki attack being charged with its damage and Ki cost.
package JinRyuu.JRMCore;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.util.ResourceLocation;

public class JRMCoreGuiBars extends Gui {
    private static final ResourceLocation ICONS = new ResourceLocation("jinryuujrmcore", "textures/gui/status.png");

    public void showSE(int x, int y, int orientation, int textColor) {
        Minecraft mc = Minecraft.func_71410_x();
        String se = JRMCoreH.StusEfctsClient(mc.field_71439_g);
        // These locals are here so that the transformer's ILOAD 51/52 find the shelf's running offsets: one flag (locals
        // 7-28) and one icon column (29-50) a status first, then the offsets x (51) and y (52).
        boolean s0 = on(se, 0), s1 = on(se, 1), s2 = on(se, 2), s3 = on(se, 3), s4 = on(se, 4), s5 = on(se, 5),
                s6 = on(se, 6), s7 = on(se, 7), s8 = on(se, 8), s9 = on(se, 9), s10 = on(se, 10), s11 = on(se, 11),
                s12 = on(se, 12), s13 = on(se, 13), s14 = on(se, 14), s15 = on(se, 15), s16 = on(se, 16),
                s17 = on(se, 17), s18 = on(se, 18), s19 = on(se, 19), s20 = on(se, 20), s21 = on(se, 21);
        int u0 = 0, u1 = 16, u2 = 32, u3 = 48, u4 = 64, u5 = 80, u6 = 96, u7 = 112, u8 = 128, u9 = 144, u10 = 160,
                u11 = 176, u12 = 192, u13 = 208, u14 = 224, u15 = 240, u16 = 256, u17 = 272, u18 = 288, u19 = 304,
                u20 = 320, u21 = 336;
        int i = 0, j = 0;
        boolean[] on = {s0, s1, s2, s3, s4, s5, s6, s7, s8, s9, s10, s11, s12, s13, s14, s15, s16, s17, s18, s19,
                s20, s21};
        int[] u = {u0, u1, u2, u3, u4, u5, u6, u7, u8, u9, u10, u11, u12, u13, u14, u15, u16, u17, u18, u19, u20, u21};
        mc.func_110434_K().func_110577_a(ICONS);
        for (int k = 0; k < on.length; k++) {
            if (!on[k]) continue;
            func_73729_b(x + i, y + j, u[k], 0, 16, 16);
            mc.field_71466_p.func_78276_b(JRMCoreH.StusEfcts[k], x + i + 5, y + j + 4, textColor);
            if (orientation == 0) i += 18;
            else j += 18;
        }
    }

    private static boolean on(String se, int k) {
        return se.contains(JRMCoreH.StusEfcts[k]);
    }

    /** The selected technique charging, with its damage and Ki cost for the player's Spirit (jrmcCncI). */
    public void showChargeBar(int x, int y) {
        Minecraft mc = Minecraft.func_71410_x();
        String[] tech = JRMCoreH.techSelected;
        int stat = JRMCoreH.getInt(mc.field_71439_g, "jrmcCncI");
        int damage = JRMCoreH.techDBCdmg(tech, stat, JRMCoreH.techStatMods(tech));
        int kiCost = JRMCoreH.techDBCkic(tech, stat, JRMCoreH.techStatMods(tech));
        func_73734_a(x, y, x + 120, y + 4, 0xFF2060FF);
        mc.field_71466_p.func_78276_b(tech[0] + ": " + damage + " damage, " + kiCost + " Ki", x, y + 6, 0xFFFFFF);
    }
}
