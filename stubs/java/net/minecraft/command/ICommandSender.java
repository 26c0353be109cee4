// Stand-in for Minecraft 1.7.10's ICommandSender (stubs/).
package net.minecraft.command;

import net.minecraft.util.IChatComponent;

/**
 * No world or position methods, unlike Minecraft.
 */
public interface ICommandSender {
    String func_70005_c_();
    void func_145747_a(IChatComponent message);
    boolean func_70003_b(int permissionLevel, String command);
}
