// Stand-in for Minecraft 1.7.10's CommandHandler (stubs/): commands by name; runs a typed command line.
package net.minecraft.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;

public class CommandHandler {
    private final Map<String, ICommand> commands = new HashMap<String, ICommand>();

    public ICommand func_71560_a(ICommand command) {
        commands.put(command.func_71517_b(), command);
        List aliases = command.func_71514_a();
        // An alias here never replaces an existing entry, while Minecraft's handler lets an alias
        // replace another command's alias, though never a command's own name.
        if (aliases != null) for (Object a : aliases) if (!commands.containsKey(a)) commands.put((String) a, command);
        return command;
    }

    /** executeCommand: "name args..." with or without the slash; 1 when it ran, 0 otherwise. */
    public int func_71556_a(ICommandSender sender, String line) {
        line = line.trim();
        if (line.startsWith("/")) line = line.substring(1);
        String[] parts = line.split(" +");
        ICommand cmd = commands.get(parts[0]);
        if (cmd == null) {
            sender.func_145747_a(new ChatComponentText(EnumChatFormatting.RED + "Unknown command. Try /help for a list of commands"));
            return 0;
        }
        if (!cmd.func_71519_b(sender)) {
            sender.func_145747_a(new ChatComponentText(EnumChatFormatting.RED + "You do not have permission to use this command."));
            return 0;
        }
        try {
            cmd.func_71515_b(sender, Arrays.copyOfRange(parts, 1, parts.length));
            return 1;
        } catch (CommandException e) {
            sender.func_145747_a(new ChatComponentText(EnumChatFormatting.RED + e.getMessage()));
            return 0;
        }
    }
}
