/*
 * Implements a `/hexchunk` command for players that inspects or thins out the chunk they are
 * standing in. `func_71515_b` rejects non-player senders, then sends `cleanup` to `cleanup` and
 * any other word, or no argument, to `diagnose`. Both work out the chunk from the player's floored
 * position and scan the world's loaded entity list. `diagnose` also counts tile entities, reports
 * whether `HexChunkGuard.backupFile` returns an existing file, and lists the five most common
 * entity classes. `cleanup` removes entities beyond the eighth of the same class on the same
 * block.
 */
package com.example.examplemod.command;

import com.example.examplemod.server.HexChunkGuard;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.World;

public final class CommandHexChunk extends CommandBase{
    @Override public String func_71517_b(){return "hexchunk";}
    @Override public String func_71518_a(ICommandSender s){return "/hexchunk <diagnose|cleanup>";}
    @Override public int func_82362_a(){return 2;}
    @Override public void func_71515_b(ICommandSender sender,String[] args){
        if(!(sender instanceof EntityPlayer)){sender.func_145747_a(new ChatComponentText("Player only."));return;}
        EntityPlayer p=(EntityPlayer)sender;
        String sub=args.length>0?args[0].toLowerCase():"diagnose";
        if("cleanup".equals(sub))cleanup(p); else diagnose(p);
    }
    private static void diagnose(EntityPlayer p){
        // Flooring before the shift keeps negative positions in the right chunk: x = -0.5 floors
        // to -1, and -1 >> 4 = -1, while a plain cast would give 0 and chunk 0.
        World w=p.field_70170_p;int cx=(int)Math.floor(p.field_70165_t)>>4,cz=(int)Math.floor(p.field_70161_v)>>4;
        Map<String,Integer> counts=new HashMap<String,Integer>();int ents=0,tiles=0;
        // Counts are keyed by full class name so that the top-five list below can group them.
        for(Object o:w.field_72996_f){if(!(o instanceof Entity))continue;Entity e=(Entity)o;if(((int)Math.floor(e.field_70165_t)>>4)==cx&&((int)Math.floor(e.field_70161_v)>>4)==cz){ents++;String k=e.getClass().getName();Integer n=counts.get(k);counts.put(k,n==null?1:n+1);}}
        for(Object o:w.field_147482_g){if(!(o instanceof TileEntity))continue;TileEntity t=(TileEntity)o;if((t.field_145851_c>>4)==cx&&(t.field_145849_e>>4)==cz)tiles++;}
        p.func_145747_a(new ChatComponentText("§b[HexChunkGuard] §fChunk "+cx+","+cz+" §7entities=§f"+ents+" §7tiles=§f"+tiles));
        FileInfo fi=new FileInfo(HexChunkGuard.backupFile(w,cx,cz));
        p.func_145747_a(new ChatComponentText("§7Backup: "+(fi.exists?"§aYES §8("+fi.size+" bytes)":"§cnone yet")));
        List<Map.Entry<String,Integer>> list=new ArrayList<Map.Entry<String,Integer>>(counts.entrySet());
        // Sorts in descending order of count; subtracting is enough here because the counts are
        // small positive values.
        Collections.sort(list,new Comparator<Map.Entry<String,Integer>>(){public int compare(Map.Entry<String,Integer> a,Map.Entry<String,Integer> b){return b.getValue()-a.getValue();}});
        // Shows at most five entries, so a chunk with two classes prints two lines and an empty
        // chunk prints none.
        for(int i=0;i<Math.min(5,list.size());i++){Map.Entry<String,Integer> e=list.get(i);p.func_145747_a(new ChatComponentText("§8- §f"+shortName(e.getKey())+" §7x"+e.getValue()));}
    }
    private static void cleanup(EntityPlayer p){
        World w=p.field_70170_p;int cx=(int)Math.floor(p.field_70165_t)>>4,cz=(int)Math.floor(p.field_70161_v)>>4;
        Map<String,Integer> perSpot=new HashMap<String,Integer>();List<Entity> kill=new ArrayList<Entity>();
        // The key joins the class with the floored block position, and everything after the eighth
        // match is queued for removal, in world-list order. For example, twelve items of one class
        // on one block give 4 removals. Players are skipped.
        for(Object o:new ArrayList<Object>(w.field_72996_f)){if(!(o instanceof Entity)||o instanceof EntityPlayer)continue;Entity e=(Entity)o;if(((int)Math.floor(e.field_70165_t)>>4)!=cx||((int)Math.floor(e.field_70161_v)>>4)!=cz)continue;String key=e.getClass().getName()+":"+(int)Math.floor(e.field_70165_t)+":"+(int)Math.floor(e.field_70163_u)+":"+(int)Math.floor(e.field_70161_v);Integer n=perSpot.get(key);int next=n==null?1:n+1;perSpot.put(key,next);if(next>8)kill.add(e);}
        // Entities are only marked after the scan has finished, so the list being iterated is not
        // changed during the loop.
        for(Entity e:kill)e.func_70106_y();
        p.func_145747_a(new ChatComponentText("§b[HexChunkGuard] §aCleanup complete. §f"+kill.size()+" §7runaway duplicate entities removed from chunk "+cx+","+cz+". Players and the first 8 entities of each class/block position were preserved."));
        if(kill.isEmpty())p.func_145747_a(new ChatComponentText("§7No obvious same-position spawn flood was found."));
    }
    private static String shortName(String s){int i=s.lastIndexOf('.');return i>=0?s.substring(i+1):s;}
    /**
     * A null path or one that is not a regular file reports no backup with size 0.
     */
    private static final class FileInfo{final boolean exists;final long size;FileInfo(File f){exists=f!=null&&f.isFile();size=exists?f.length():0L;}}
}
