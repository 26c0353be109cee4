// Stand-in for Minecraft 1.7.10's EntityPlayer (stubs/): inventory, containers, chat, item use and melee, Forge's openGui.
package net.minecraft.entity.player;

import java.util.ArrayList;
import java.util.List;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.internal.FMLNetworkHandler;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.ContainerPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.DamageSource;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;

public abstract class EntityPlayer extends EntityLivingBase implements ICommandSender {
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";

    public InventoryPlayer field_71071_by = new InventoryPlayer(this);
    public Container field_71069_bz;
    public Container field_71070_bA;
    public PlayerCapabilities field_71075_bZ = new PlayerCapabilities();
    private final String name;
    private ItemStack itemInUse;
    /** The chat lines this player received, oldest first (the host prints and clears them). */
    public List<String> chatLines = new ArrayList<String>();

    public EntityPlayer(World world, String name) {
        super(world);
        this.name = name;
        field_71069_bz = new ContainerPlayer(field_71071_by);
        field_71070_bA = field_71069_bz;
        func_70105_a(0.6F, 1.8F);
    }

    @Override protected void func_110147_ax() {
        super.func_110147_ax();
        func_110140_aT(SharedMonsterAttributes.field_111264_e).func_111128_a(1.0D);
    }

    /** A player's update runs between FML's PlayerTickEvent START and END. */
    @Override public void func_70071_h_() {
        FMLCommonHandler.instance().bus().post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.func_70071_h_();
        FMLCommonHandler.instance().bus().post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    @Override public String func_70005_c_() { return name; }
    @Override public float func_70047_e() { return 1.62F; }
    @Override public boolean func_70003_b(int level, String command) { return true; }
    @Override public void func_145747_a(IChatComponent message) { chatLines.add(message.func_150254_d()); }

    @Override public ItemStack func_70694_bm() { return field_71071_by.func_70448_g(); }
    public ItemStack func_71045_bC() { return field_71071_by.func_70448_g(); }
    public void func_71034_by() { itemInUse = null; }

    /** dropPlayerItemWithRandomChoice: the stack lands at the player's feet. */
    public EntityItem func_71019_a(ItemStack stack, boolean random) {
        if (stack == null || stack.field_77994_a <= 0) return null;
        EntityItem item = new EntityItem(field_70170_p, field_70165_t, field_70163_u, field_70161_v, stack);
        if (!field_70170_p.field_72995_K) field_70170_p.func_72838_d(item);
        return item;
    }

    /** Forge: opens a mod's GUI through its registered IGuiHandler. */
    public void openGui(Object mod, int id, World world, int x, int y, int z) {
        FMLNetworkHandler.openGui(this, mod, id, world, x, y, z);
    }

    /** closeScreen */
    public void func_71053_j() {
        if (field_71070_bA != field_71069_bz) field_71070_bA.func_75134_a(this);
        field_71070_bA = field_71069_bz;
    }

    /** attackTargetEntityWithCurrentItem: base 1 plus the held stack's attack-damage modifiers, then the item's hit. */
    public void func_71059_n(Entity target) {
        ItemStack held = func_71045_bC();
        double damage = func_110148_a(SharedMonsterAttributes.field_111264_e).func_111126_e();
        if (held != null) {
            for (java.util.Map.Entry<String, AttributeModifier> e : held.func_111283_C().entries())
                if (SharedMonsterAttributes.field_111264_e.func_111108_a().equals(e.getKey()) && e.getValue().func_111169_c() == 0) damage += e.getValue().func_111164_d();
        }
        if (target.func_70097_a(DamageSource.func_76365_a(this), (float) damage) && held != null && target instanceof EntityLivingBase) {
            held.func_77973_b().func_77644_a(held, (EntityLivingBase) target, this);
            if (held.field_77994_a <= 0) field_71071_by.field_70462_a[field_71071_by.field_70461_c] = null;
        }
        func_71038_i();
    }

    @Override public boolean func_70097_a(DamageSource source, float amount) {
        // Only the out-of-world source gets past disabled damage here; Minecraft checks the
        // source's creative-mode flag and also scales difficulty-scaled damage.
        if (field_71075_bZ.field_75102_a && source != DamageSource.field_76380_i) return false;
        return super.func_70097_a(source, amount);
    }

    /**
     * Only the inventory and selected slot are saved here; Minecraft's player also writes
     * experience, food, abilities, the ender chest and more.
     */
    @Override public void func_70109_d(NBTTagCompound tag) {
        super.func_70109_d(tag);
        NBTTagList inv = new NBTTagList();
        for (int i = 0; i < 40; i++) {
            ItemStack s = field_71071_by.func_70301_a(i);
            if (s == null) continue;
            NBTTagCompound c = s.func_77955_b(new NBTTagCompound());
            c.func_74774_a("Slot", (byte) (i < 36 ? i : 100 + i - 36));
            inv.func_74742_a(c);
        }
        tag.func_74782_a("Inventory", inv);
        tag.func_74768_a("SelectedItemSlot", field_71071_by.field_70461_c);
    }

    @Override public void func_70020_e(NBTTagCompound tag) {
        super.func_70020_e(tag);
        NBTTagList inv = tag.func_150295_c("Inventory", 10);
        for (int i = 0; i < inv.func_74745_c(); i++) {
            NBTTagCompound c = inv.func_150305_b(i);
            int slot = c.func_74771_c("Slot") & 255;
            field_71071_by.func_70299_a(slot < 36 ? slot : 36 + slot - 100, ItemStack.func_77949_a(c));
        }
        field_71071_by.field_70461_c = tag.func_74762_e("SelectedItemSlot");
    }
}
