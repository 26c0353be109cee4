// Stand-in for CustomNPC+'s ServerCloneController (stubs/): the clone storage, NPCs saved by tab and name as NBT (without
// position and UUID, so each spawn is a fresh body).
package noppes.npcs.controllers;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;

public class ServerCloneController {
    public static ServerCloneController Instance = new ServerCloneController();
    private final Map<String, NBTTagCompound> clones = new HashMap<String, NBTTagCompound>();

    public void addClone(Entity npc, String name, int tab) {
        NBTTagCompound data = new NBTTagCompound();
        npc.func_70109_d(data);
        data.func_82580_o("Pos");
        data.func_82580_o("UUIDMost");
        data.func_82580_o("UUIDLeast");
        clones.put(tab + ":" + name, data);
    }

    /** A copy of the stored clone, or null. */
    public NBTTagCompound getCloneData(ICommandSender player, String name, int tab) {
        NBTTagCompound data = clones.get(tab + ":" + name);
        return data == null ? null : (NBTTagCompound) data.func_74737_b();
    }
}
