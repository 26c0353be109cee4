/*
 * Rewrites item tooltips for stacks with a positive bonus percent, showing effective remaining and
 * maximum durability from DragonDurabilityWishHandler. It scans the existing lines with formatting
 * removed and replaces the first line that starts with "durability:" and contains '/'. If there is
 * no such line, it inserts the text after the last "fortified durability:" line, or at index 1.
 */
package com.example.examplemod.client;

import com.example.examplemod.server.DragonDurabilityWishHandler;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;
import java.util.Locale;

import net.minecraft.item.ItemStack;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

@SideOnly(Side.CLIENT)
public final class HexDurabilityTooltipHandler {
    /**
     * LOWEST priority runs it after the other handlers, so the lines they add are already in the
     * list to match.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onTooltip(ItemTooltipEvent event) {
        if (event == null || event.itemStack == null || event.toolTip == null) {
            return;
        }

        ItemStack stack = event.itemStack;
        double pct = DragonDurabilityWishHandler.getBonusPercent(stack);
        if (pct <= 0.0D) {
            return;
        }

        int effectiveMax = DragonDurabilityWishHandler.getEffectiveMaxDamage(stack);
        int effectiveRemaining = DragonDurabilityWishHandler.getEffectiveRemainingDamage(stack);
        // A non-positive maximum leaves the tooltip unchanged.
        if (effectiveMax <= 0) {
            return;
        }

        String dynamic = "\u00A77Durability: \u00A7f" + effectiveRemaining + " / " + effectiveMax + " \u00A78(Fortified)";
        List<String> tip = event.toolTip;

        int fortifiedLine = -1;
        for (int i = 0; i < tip.size(); i++) {
            String plain = visible(tip.get(i)).toLowerCase(Locale.ROOT);
            // Keeps the last match; it is used only if no durability line is replaced.
            if (plain.indexOf("fortified durability:") >= 0) {
                fortifiedLine = i;
            }

            // Compares after stripping, so "§7Durability: 50 / 100" becomes "durability: 50 / 100"
            // and is replaced.
            if (plain.startsWith("durability:") && plain.indexOf('/') >= 0) {
                tip.set(i, dynamic);
                return;
            }
        }

        // A fortified line at index 2 gives insert 3; with no such line, an empty tooltip gets
        // index 0 and any other gets index 1.
        int insert = fortifiedLine >= 0 ? fortifiedLine + 1 : Math.min(1, tip.size());
        tip.add(insert, dynamic);
    }

    /**
     * Drops <...> spans and each § with its next character, then trims: "<b>§aDurability:</b> 5/9"
     * becomes "Durability: 5/9". An unclosed '<' drops the rest of the line.
     */
    private static String visible(String line) {
        if (line == null) {
            return "";
        }

        StringBuilder out = new StringBuilder(line.length());
        boolean tag = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '<') {
                tag = true;
            } else if (c == '>' && tag) {
                tag = false;
            } else if (!tag) {
                if (c == '\u00A7' && i + 1 < line.length()) {
                    i++;
                } else {
                    out.append(c);
                }
            }
        }

        return out.toString().trim();
    }
}
