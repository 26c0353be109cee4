// Stand-in for Minecraft 1.7.10's CommandBase (stubs/).
package net.minecraft.command;

import java.util.List;

public abstract class CommandBase implements ICommand {
    public int func_82362_a() { return 4; }
    @Override public List func_71514_a() { return null; }
    @Override public boolean func_71519_b(ICommandSender sender) { return sender.func_70003_b(func_82362_a(), func_71517_b()); }
    @Override public int compareTo(Object o) { return func_71517_b().compareTo(((ICommand) o).func_71517_b()); }
}
