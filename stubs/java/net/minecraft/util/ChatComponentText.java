// Stand-in for Minecraft 1.7.10's ChatComponentText (stubs/).
package net.minecraft.util;

public class ChatComponentText implements IChatComponent {
    private final String text;
    public ChatComponentText(String text) { this.text = text == null ? "" : text; }
    @Override public String func_150254_d() { return text; }
    /**
     * Strips section codes here; Minecraft's unformatted text keeps them.
     */
    @Override public String func_150260_c() { return EnumChatFormatting.func_110646_a(text); }
    @Override public String toString() { return text; }
}
