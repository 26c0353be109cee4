// Stand-in for Minecraft 1.7.10's MinecraftServer (stubs/): the integrated server's worlds, players, commands and
// its scheduled tasks; it is also the console command sender.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.command.CommandHandler;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.WorldServer;

public class MinecraftServer implements ICommandSender {
    private static MinecraftServer instance;

    public final List<EntityPlayerMP> players = new ArrayList<EntityPlayerMP>();
    private final CommandHandler commands = new CommandHandler();
    private final List<Runnable> tasks = new ArrayList<Runnable>();
    /** What the console sender was told. */
    public final List<String> consoleLines = new ArrayList<String>();

    public MinecraftServer(WorldServer overworld) { instance = this; }

    public static MinecraftServer func_71276_C() { return instance; }
    public CommandHandler func_71187_D() { return commands; }
    /** Queues a task for the server thread. */
    public synchronized void func_152344_a(Runnable task) { tasks.add(task); }

    /** Runs the queued tasks; true when there were any. */
    public boolean runScheduledTasks() {
        List<Runnable> now;
        synchronized (this) { now = new ArrayList<Runnable>(tasks); tasks.clear(); }
        for (Runnable r : now) r.run();
        return !now.isEmpty();
    }

    @Override public String func_70005_c_() { return "Server"; }
    @Override public void func_145747_a(IChatComponent message) { consoleLines.add(message.func_150260_c()); }
    @Override public boolean func_70003_b(int level, String command) { return true; }
}
