// Stand-in for NPC-DBC's EntityAura (stubs/): the aura drawn around a body; each update takes its colours from its Aura.
package kamkeel.npcdbc.entity;

import kamkeel.npcdbc.data.aura.Aura;
import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public class EntityAura extends Entity {
    public Aura aura;
    public int color1, color2, color3;
    public boolean hasLightning;
    public int lightningColor;

    public EntityAura(World world) {
        super(world);
    }

    public EntityAura(World world, Aura aura) {
        this(world);
        this.aura = aura;
    }

    @Override protected void func_70088_a() {}
    @Override protected void func_70037_a(NBTTagCompound tag) {}
    @Override protected void func_70014_b(NBTTagCompound tag) {}

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (aura == null) return;
        color1 = aura.color1;
        color2 = aura.color2;
        color3 = aura.color3;
        hasLightning = aura.hasLightning;
        lightningColor = aura.lightningColor;
    }
}
