// Stand-in for Minecraft 1.7.10's IChatComponent (stubs/): only the text is kept.
package net.minecraft.util;

public interface IChatComponent {
    /** Formatted text, section codes included. */
    String func_150254_d();
    /** Text without formatting. */
    String func_150260_c();
}
