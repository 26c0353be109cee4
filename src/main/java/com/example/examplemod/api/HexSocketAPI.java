package com.example.examplemod.api;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.server.HexCooldownReductionHelper;
import com.example.examplemod.server.HexEquipmentEnhancement;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

/**
 * Hex sockets on weapons, armor and accessories.
 * <p>
 * One NBT layout, under the item's tag:
 * <pre>
 * HexSockets {
 *   Open: int   sockets unlocked so far
 *   Max:  int   optional cap of this stack; absent = {@link #getDefaultSocketsMax}, negative = unlimited
 *   Gems: list  the socketed gems, each a saved ItemStack (an {@code ExampleMod.GEM_ICONS} stack of size 1,
 *               meta = gem kind, optional tag e.g. HexCooldownReductionPct); index 0..filled-1, filled &lt;= Open
 * }
 * </pre>
 * Socket indices are 0..filled-1: the filled sockets come first, the rest of the open ones are empty.
 */
public final class HexSocketAPI {

    public static final String ROOT = "HexSockets";
    public static final String KEY_OPEN = "Open";
    public static final String KEY_MAX = "Max";
    public static final String KEY_GEMS = "Gems";

    public static final String[] GEM_KINDS = {
            "celestial_core", "crystalline_ocean", "glitch_prism", "void_relic", "astral_prism", "dream_gem", "abyss_gem"
    };

    private static final String LORE_HEAD = "§8[§dSockets§8] ";
    private static final String LORE_ROW = "§8 » ";

    private HexSocketAPI() {}

    public static class UnsocketResult {
        public boolean success;
        public String gemKey;
        public ItemStack gem;
    }

    // ---- counts ----

    /** Default cap of this kind of item: 0 = it takes no sockets. */
    public static int getDefaultSocketsMax(ItemStack stack) {
        String type = HexEquipmentEnhancement.getDetectedType(stack);
        if ("weapon".equals(type)) return 3;
        if ("armor".equals(type)) return 2;
        if ("accessory".equals(type)) return 1;
        return 0;
    }

    /** Current cap; negative = unlimited. */
    public static int getSocketsMax(ItemStack stack) {
        NBTTagCompound s = sockets(stack, false);
        if (s != null && s.func_150297_b(KEY_MAX, 99)) return s.func_74762_e(KEY_MAX);
        return getDefaultSocketsMax(stack);
    }

    public static int getSocketsOpen(ItemStack stack) {
        NBTTagCompound s = sockets(stack, false);
        return s == null ? 0 : Math.max(0, s.func_74762_e(KEY_OPEN));
    }

    public static int getSocketsFilled(ItemStack stack) {
        NBTTagCompound s = sockets(stack, false);
        return s == null ? 0 : s.func_150295_c(KEY_GEMS, 10).func_74745_c();
    }

    // ---- wishes ----

    /** Combat gear a dragon wish may strengthen: weapons, armor and supported accessories; no utility/admin items. */
    public static boolean isWishStrengthenEligible(ItemStack stack) {
        if (stack == null || stack.func_77973_b() == null || stack.func_77976_d() > 1) return false;
        NBTTagCompound tag = stack.func_77978_p();
        if (tag != null && (tag.func_74767_n("NoRarity") || tag.func_74767_n("AdminOnly"))) return false;
        String cls = stack.func_77973_b().getClass().getName().toLowerCase();
        if (cls.startsWith("noppes.npcs.items.")) return false;
        return HexEquipmentEnhancement.getDetectedType(stack) != null;
    }

    /** Combat gear that still has a locked socket a wish may open. */
    public static boolean isWishSocketEligible(ItemStack stack) {
        return isWishStrengthenEligible(stack) && getWishSocketCapacityRemaining(stack) > 0;
    }

    /** Sockets a wish may still open; Integer.MAX_VALUE = unlimited. */
    public static int getWishSocketCapacityRemaining(ItemStack stack) {
        int max = getSocketsMax(stack);
        if (max < 0) return Integer.MAX_VALUE;
        return Math.max(0, max - getSocketsOpen(stack));
    }

    /** Opens up to count more sockets (never past the cap) and returns the open count. */
    public static int openSockets(ItemStack stack, int count) {
        if (stack == null || count <= 0) return getSocketsOpen(stack);
        int max = getSocketsMax(stack);
        long open = (long) getSocketsOpen(stack) + count;
        if (max >= 0 && open > max) open = max;
        sockets(stack, true).func_74768_a(KEY_OPEN, (int) Math.min(Integer.MAX_VALUE, open));
        syncSocketsPageOnly(stack);
        return (int) open;
    }

    // ---- gems ----

    public static ItemStack getGemAt(ItemStack stack, int index) {
        NBTTagCompound s = sockets(stack, false);
        if (s == null) return null;
        NBTTagList gems = s.func_150295_c(KEY_GEMS, 10);
        return index >= 0 && index < gems.func_74745_c() ? ItemStack.func_77949_a(gems.func_150305_b(index)) : null;
    }

    /** Sum of the cooldown reduction of the socketed gems. */
    public static int getSocketedCooldownReductionPercent(ItemStack stack) {
        int total = 0;
        for (int i = 0; i < getSocketsFilled(stack); i++) {
            total += HexCooldownReductionHelper.getCooldownReductionPercentForStack(getGemAt(stack, i));
        }
        return total;
    }

    /** Normalises the stored gem stacks (drops unreadable ones, size 1, no empty tag); returns the number of changes. */
    public static int trimStoredGemStacks(ItemStack stack) {
        NBTTagCompound s = sockets(stack, false);
        if (s == null || !s.func_150297_b(KEY_GEMS, 9)) return 0;
        NBTTagList gems = s.func_150295_c(KEY_GEMS, 10);
        NBTTagList out = new NBTTagList();
        int changed = 0;
        for (int i = 0; i < gems.func_74745_c(); i++) {
            NBTTagCompound g = gems.func_150305_b(i);
            if (ItemStack.func_77949_a(g) == null) { changed++; continue; }
            if (g.func_74771_c("Count") != 1) { g.func_74774_a("Count", (byte) 1); changed++; }
            if (g.func_150297_b("tag", 10) && g.func_74775_l("tag").func_82582_d()) { g.func_82580_o("tag"); changed++; }
            out.func_74742_a(g);
        }
        if (changed > 0) s.func_74782_a(KEY_GEMS, out);
        return changed;
    }

    /** Puts one of the gem into the first empty open socket; false when every open socket is filled. */
    public static boolean socketGem(ItemStack stack, ItemStack gem) {
        if (gem == null || getSocketsFilled(stack) >= getSocketsOpen(stack)) return false;
        NBTTagCompound s = sockets(stack, false);
        NBTTagList gems = s.func_150295_c(KEY_GEMS, 10);
        ItemStack one = gem.func_77946_l();
        one.field_77994_a = 1;
        gems.func_74742_a(one.func_77955_b(new NBTTagCompound()));
        s.func_74782_a(KEY_GEMS, gems);
        return true;
    }

    // ---- unsocketing ----

    /** Takes the gem out of socket index (the socket stays open); the gem is in the result, not yet given. */
    public static UnsocketResult unsocketGemAndReturn(ItemStack stack, int index) {
        UnsocketResult r = new UnsocketResult();
        NBTTagCompound s = sockets(stack, false);
        if (s == null) return r;
        NBTTagList gems = s.func_150295_c(KEY_GEMS, 10);
        if (index < 0 || index >= gems.func_74745_c()) return r;
        r.gem = ItemStack.func_77949_a((NBTTagCompound) gems.func_74744_a(index));
        s.func_74782_a(KEY_GEMS, gems);
        r.success = r.gem != null;
        r.gemKey = r.gem == null ? null : gemKey(r.gem);
        return r;
    }

    /** Takes out every gem, first socket first; a list of UnsocketResult. */
    public static List unsocketAllGemsAndReturn(ItemStack stack) {
        List<UnsocketResult> out = new ArrayList<UnsocketResult>();
        while (getSocketsFilled(stack) > 0) out.add(unsocketGemAndReturn(stack, 0));
        return out;
    }

    public static boolean giveUnsocketResultToPlayer(EntityPlayer player, UnsocketResult result) {
        if (player == null || result == null || !result.success || result.gem == null) return false;
        if (!player.field_71071_by.func_70441_a(result.gem)) player.func_71019_a(result.gem, false);
        return true;
    }

    /** Rewrites the item's socket lore lines from its socket data. */
    public static void syncSocketsPageOnly(ItemStack stack) {
        if (stack == null) return;
        NBTTagCompound root = stack.func_77978_p();
        if (root == null) root = new NBTTagCompound();
        NBTTagCompound display = root.func_74775_l("display");
        NBTTagList lore = display.func_150295_c("Lore", 8);
        NBTTagList out = new NBTTagList();
        for (int i = 0; i < lore.func_74745_c(); i++) {
            String line = lore.func_150307_f(i);
            if (!line.startsWith(LORE_HEAD) && !line.startsWith(LORE_ROW)) out.func_74742_a(new NBTTagString(line));
        }
        int open = getSocketsOpen(stack), max = getSocketsMax(stack), filled = getSocketsFilled(stack);
        if (open > 0 || filled > 0) {
            out.func_74742_a(new NBTTagString(LORE_HEAD + "§f" + filled + "§7/§f" + open + " §7filled §8(max " + (max < 0 ? "∞" : String.valueOf(max)) + ")"));
            for (int i = 0; i < Math.max(open, filled); i++) {
                ItemStack gem = getGemAt(stack, i);
                out.func_74742_a(new NBTTagString(LORE_ROW + (gem == null ? "§7Empty socket" : "§b" + gemKey(gem))));
            }
        }
        display.func_74782_a("Lore", out);
        root.func_74782_a("display", display);
        stack.func_77982_d(root);
    }

    public static String gemKey(ItemStack gem) {
        if (gem.func_77973_b() == ExampleMod.GEM_ICONS && gem.func_77960_j() < GEM_KINDS.length) return GEM_KINDS[gem.func_77960_j()];
        return gem.func_82833_r();
    }

    private static NBTTagCompound sockets(ItemStack stack, boolean create) {
        if (stack == null) return null;
        NBTTagCompound root = stack.func_77978_p();
        if (root != null && root.func_150297_b(ROOT, 10)) return root.func_74775_l(ROOT);
        if (!create) return null;
        if (root == null) { root = new NBTTagCompound(); stack.func_77982_d(root); }
        NBTTagCompound s = new NBTTagCompound();
        root.func_74782_a(ROOT, s);
        return s;
    }
}
