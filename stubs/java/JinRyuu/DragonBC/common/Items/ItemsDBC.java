// Stand-in for Dragon Block C's ItemsDBC (stubs/): the Earth and Namek Dragon Balls. Used while seven of its kind are
// held (server side), the seven are spent, the dragon appears near the player (EntityDragon / EntityPorunga) with its
// wishes (jrmcWishes: Shenron 1, Porunga 3; jrmcDrgn 0 / 1) and the client is told to open the wish screen.
package JinRyuu.DragonBC.common.Items;

import JinRyuu.DragonBC.common.mod_DragonBC;
import JinRyuu.DragonBC.common.Npcs.EntityDragon;
import JinRyuu.DragonBC.common.Npcs.EntityPorunga;
import JinRyuu.DragonBC.common.p.DBCPwishes;
import JinRyuu.JRMCore.JRMCoreH;
import cpw.mods.fml.common.registry.GameRegistry;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.World;

public class ItemsDBC {
    public static Item ItemDragonBlock, ItemNamekDragonBlock;

    public static void init() {
        ItemDragonBlock = GameRegistry.registerItem(new Ball(false).func_77655_b("DragonBall"), "ItemDragonBlock");
        ItemNamekDragonBlock = GameRegistry.registerItem(new Ball(true).func_77655_b("NamekDragonBall"), "ItemNamekDragonBlock");
    }

    public static class Ball extends Item {
        private final boolean namek;

        Ball(boolean namek) { this.namek = namek; }

        @Override
        public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
            if (world.field_72995_K || !(player instanceof EntityPlayerMP)) return stack;
            ItemStack[] inv = player.field_71071_by.field_70462_a;
            int held = 0;
            for (ItemStack s : inv) if (s != null && s.func_77973_b() == this) held += s.field_77994_a;
            if (held < 7) return stack;
            for (int i = 0, left = 7; i < inv.length && left > 0; i++) {
                if (inv[i] == null || inv[i].func_77973_b() != this) continue;
                int take = Math.min(left, inv[i].field_77994_a);
                inv[i].field_77994_a -= take;
                left -= take;
                if (inv[i].field_77994_a <= 0) inv[i] = null;
            }
            Entity dragon = namek ? new EntityPorunga(world, player) : new EntityDragon(world, player);
            dragon.func_70012_b(player.field_70165_t + 6, player.field_70163_u, player.field_70161_v, 0F, 0F);
            world.func_72838_d(dragon);
            JRMCoreH.setInt(namek ? 3 : 1, player, "jrmcWishes");
            JRMCoreH.setInt(namek ? 1 : 0, player, "jrmcDrgn");
            player.func_145747_a(new ChatComponentText("\u00a7e" + (namek ? "Porunga" : "Shenron") + " has been summoned. State your wish."));
            mod_DragonBC.channel.sendTo(new DBCPwishes(player, namek ? 3 : 2), (EntityPlayerMP) player);
            return stack;
        }
    }
}
