/*
 * Defines a subtyped wish token whose metadata picks the wish (meta / 2) and the dragon (meta &
 * 1). Right-click on the server calls grant. Grant either rewards the player directly, passes
 * token wishes to DragonSkillWishHandler, or opens a GUI wish through one of the
 * Dragon*WishHandler begin methods. The stack loses one item only when grant returns true.
 */
package com.example.examplemod.item;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.ModConfig;
import com.example.examplemod.api.HexSocketAPI;
import com.example.examplemod.server.DragonSkillWishHandler;
import com.example.examplemod.server.DragonSocketWishHandler;
import com.example.examplemod.server.DragonWeaponGiftWishHandler;
import com.example.examplemod.server.DragonWeaponWishHandler;
import com.example.examplemod.server.DragonWishRewardHandler;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.World;

/**
 * The dragon wish token DBC hands out for the mod's wish entries (hexcolortext:haki_sword_exp_wish;+;1;+;meta).
 * Metas 0-23 in pairs, even = Shenron, odd = Porunga, in the order of DbcHakiWishIntegration: Haki EXP, stat, TP, gem,
 * Black Coffin, Grapple, Dragon Fist, Socket Unlock, Weapon Stronger, Origin Upgrade, Durability, Weapon Gift.
 * Used in hand it grants its wish and is used up when the wish was granted.
 */
public class ItemHakiSwordExpWish extends Item {

    /**
     * Indexed by meta / 2, so this order has to match the case numbers in grant.
     */
    private static final String[] WISHES = {
        "haki_exp", "stat", "tp", "gem", "black_coffin", "grapple", "dragon_fist",
        "socket_unlock", "weapon_stronger", "origin_upgrade", "durability", "weapon_gift"
    };

    public ItemHakiSwordExpWish() {
        func_77627_a(true);
        // Subtypes are on and max damage is 0, so the metadata serves as the wish id rather than
        // as durability.
        func_77656_e(0);
        func_77655_b("haki_sword_exp_wish");
        func_111206_d(ExampleMod.MODID + ":haki_sword_exp_wish");
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        int meta = stack.func_77960_j();
        // Metas past the table reuse the last entry. For example, meta 5 gives WISHES[2], and
        // being odd gives item.haki_sword_exp_wish.tp.porunga.
        return "item.haki_sword_exp_wish." + WISHES[Math.min(WISHES.length - 1, meta / 2)] + ((meta & 1) == 0 ? ".shenron" : ".porunga");
    }

    @Override
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        // The client leaves the stack alone; only the server grants and uses up the token.
        if (world.field_72995_K) return stack;
        if (grant(player, stack.func_77960_j())) stack.field_77994_a--;
        return stack;
    }

    /** Grants the wish of a token meta; true when it was granted. */
    public static boolean grant(EntityPlayer player, int meta) {
        // Odd metas are Porunga with source 1; even metas are Shenron with source 0.
        boolean namek = (meta & 1) == 1;
        int source = namek ? 1 : 0;
        String dragon = namek ? "Porunga" : "Shenron";
        switch (meta / 2) {
            case 0:
                DragonWishRewardHandler.grantHakiAndSwordExp(player, ModConfig.dragonBallWishPorungaHakiExp, ModConfig.dragonBallWishPorungaSwordExp, dragon);
                // This wish always counts as granted.
                return true;
            case 1:
                return DragonWishRewardHandler.grantStatBuff(player, namek, ModConfig.dragonBallWishPorungaStatAmount, 8400);
            case 2:
                return DragonWishRewardHandler.grantTp(player, ModConfig.dragonBallWishPorungaTp, dragon);
            case 3:
                // The gem kind comes from the world's random source, and its index in GEM_KINDS
                // becomes the gem item's damage value.
                int kind = player.field_70170_p.field_73012_v.nextInt(HexSocketAPI.GEM_KINDS.length);
                ItemStack gem = new ItemStack(ExampleMod.GEM_ICONS, 1, kind);
                player.func_145747_a(new ChatComponentText("§6[" + dragon + "] §aGranted a §f" + HexSocketAPI.GEM_KINDS[kind] + "§a gem."));
                // If the inventory cannot take the gem, it is dropped at the player instead.
                if (!player.field_71071_by.func_70441_a(gem)) player.func_71019_a(gem, false);
                return true;
            case 4:
            case 5:
            case 6:
                // Wishes 4 to 6 are consumed only if grantFallbackToken reports success.
                return DragonSkillWishHandler.grantFallbackToken(player, meta);
            default:
                // Reached for wish 7 and above, including metas past 23. The wish is marked
                // consumed before its GUI opens, and if opening fails it goes to
                // finishPendingGuiWish and false is returned, so the token stays in hand.
                DragonSkillWishHandler.markConsumedFallbackGuiWish(player, meta);
                boolean opened;
                switch (meta / 2) {
                    // The third argument is 2 for Porunga and 1 for Shenron.
                    case 7: opened = DragonSocketWishHandler.beginSocketWish(player, source, namek ? 2 : 1, false); break;
                    case 8: opened = DragonWeaponWishHandler.begin(player, source, false); break;
                    case 9: opened = DragonWeaponWishHandler.beginOrigin(player, source, false); break;
                    case 10: opened = DragonWeaponWishHandler.beginDurability(player, source, false); break;
                    // Wish 11 and every higher wish index land here as a weapon gift.
                    default: opened = DragonWeaponGiftWishHandler.begin(player, source, false); break;
                }
                if (!opened) DragonSkillWishHandler.finishPendingGuiWish(player);
                return opened;
        }
    }
}
