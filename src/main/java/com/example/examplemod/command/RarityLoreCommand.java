/*
 * Rewrites a stack's lore so it holds exactly one styled "Evolved Tier" line. It copies every
 * existing Lore string that does not mention the tier, appends the new line, and writes the list,
 * display compound and root tag back. A stack with no tag gets a fresh root.
 */
package com.example.examplemod.command;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

/**
 * Styled rarity lore. EvolutionCatalystHandler calls {@link #applyEvolveTestLore} by reflection.
 */
public final class RarityLoreCommand {

    private RarityLoreCommand() {}

    /** Replaces the item's "Evolved Tier" lore line with the styled one of that tier. */
    public static void applyEvolveTestLore(ItemStack stack, int tier) {
        NBTTagCompound root = stack.func_77978_p();
        if (root == null) root = new NBTTagCompound();
        NBTTagCompound display = root.func_74775_l("display");
        NBTTagList lore = display.func_150295_c("Lore", 8);
        NBTTagList out = new NBTTagList();
        for (int i = 0; i < lore.func_74745_c(); i++) {
            String line = lore.func_150307_f(i);
            // Every line containing "Evolved Tier" is dropped, so applying tier 2 and then tier 3
            // leaves only the tier 3 line.
            if (!line.contains("Evolved Tier")) out.func_74742_a(new NBTTagString(line));
        }
        out.func_74742_a(new NBTTagString("§6✦ <pulse amp=0.16 speed=0.55><grad #7CFF6B #4FD8FF #B84DFF>Evolved Tier " + tier + "</grad></pulse> §6✦"));
        display.func_74782_a("Lore", out);
        // Setting display and root back explicitly attaches them to the stack even when they were
        // created here.
        root.func_74782_a("display", display);
        stack.func_77982_d(root);
    }
}
