// Stand-in for NPC-DBC's Aura (stubs/): an aura design (name, three colours, lightning), kept as NBT.
package kamkeel.npcdbc.data.aura;

import net.minecraft.nbt.NBTTagCompound;

public class Aura {
    public String name = "Aura";
    public int color1 = 0x1E90FF, color2 = 0x87CEFA, color3 = 0xFFFFFF;
    public boolean hasLightning = true;
    public int lightningColor = 0x9FE8FF;

    public void readFromNBT(NBTTagCompound c) {
        name = c.func_74779_i("name");
        color1 = c.func_74762_e("color1");
        color2 = c.func_74762_e("color2");
        color3 = c.func_74762_e("color3");
        hasLightning = c.func_74767_n("hasLightning");
        lightningColor = c.func_74762_e("lightningColor");
    }

    public NBTTagCompound writeToNBT() {
        NBTTagCompound c = new NBTTagCompound();
        c.func_74778_a("name", name);
        c.func_74768_a("color1", color1);
        c.func_74768_a("color2", color2);
        c.func_74768_a("color3", color3);
        c.func_74757_a("hasLightning", hasLightning);
        c.func_74768_a("lightningColor", lightningColor);
        return c;
    }
}
