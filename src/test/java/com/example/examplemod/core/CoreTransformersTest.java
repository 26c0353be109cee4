package com.example.examplemod.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.example.examplemod.core.gui.GuiScreenLoreOverlayTransformer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import net.minecraft.launchwrapper.IClassTransformer;

import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.util.CheckClassAdapter;

/** The transformers the loading plugin lists, on the stand-in classes they target and on others. */
public class CoreTransformersTest {
    private static final Object[][] TARGETS = {
            {new DbcDragonTextureTransformer(), "JinRyuu.DragonBC.common.Npcs.EntityDragon", "JinRyuu.DragonBC.common.Npcs.EntityDragon2"},
            {new JRMCoreGuiDebugTransformer(), "JinRyuu.JRMCore.JRMCoreGui", "JinRyuu.JRMCore.JRMCoreGuiScreen", "JinRyuu.JRMCore.JRMCoreGuiBars"},
            {new NpcDbcAuraGradientTransformer(), "kamkeel.npcdbc.data.aura.Aura", "kamkeel.npcdbc.entity.EntityAura"},
            {new GuiScreenLoreOverlayTransformer(), "net.minecraft.client.gui.GuiScreen"},
            {new DbcWishInterceptTransformer(), "JinRyuu.DragonBC.common.p.DBCPacketHandlerServer"},
            {new HexDurabilityWearTransformer(), "net.minecraft.item.ItemStack"},
    };

    private static byte[] bytes(String name) throws Exception {
        InputStream in = CoreTransformersTest.class.getResourceAsStream("/" + name.replace('.', '/') + ".class");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
        return out.toByteArray();
    }

    /** Calls into this mod's classes (the hooks). */
    private static int hookCalls(byte[] cls) {
        ClassNode cn = new ClassNode();
        new ClassReader(cls).accept(cn, 0);
        int n = 0;
        for (MethodNode m : cn.methods)
            for (AbstractInsnNode i = m.instructions.getFirst(); i != null; i = i.getNext())
                if (i instanceof MethodInsnNode && ((MethodInsnNode) i).owner.startsWith("com/example/examplemod/")) n++;
        return n;
    }

    private static void assertVerifies(String name, byte[] cls) {
        StringWriter problems = new StringWriter();
        CheckClassAdapter.verify(new ClassReader(cls), CoreTransformersTest.class.getClassLoader(), false, new PrintWriter(problems));
        assertEquals(name, "", problems.toString());
    }

    @Test
    public void eachTransformerLeavesOtherClassesUntouched() throws Exception {
        String[] others = {"net.minecraft.client.gui.GuiButton", "JinRyuu.JRMCore.JRMCoreH", "kamkeel.npcdbc.NpcDbc", "hedaox.ninjinentities.entities.DBGT.EntityDragon"};
        for (Object[] t : TARGETS)
            for (String other : others) {
                byte[] b = bytes(other);
                assertSame(t[0] + " on " + other, b, ((IClassTransformer) t[0]).transform(other, other, b));
            }
    }

    @Test
    public void patchingItsOwnOutputAgainStaysValid() throws Exception {
        for (Object[] t : TARGETS) {
            IClassTransformer tr = (IClassTransformer) t[0];
            for (int i = 1; i < t.length; i++) {
                String name = (String) t[i];
                byte[] plain = bytes(name);
                byte[] once = tr.transform(name, name, plain);
                byte[] twice = tr.transform(name, name, once);
                assertNotSame(name, plain, once);
                assertVerifies(name, once);
                assertVerifies(name, twice);
                // Hooks that check for themselves are not added twice (the aura hooks stack, each call idempotent).
                if (!(tr instanceof NpcDbcAuraGradientTransformer)) assertEquals(name, hookCalls(once), hookCalls(twice));
            }
        }
    }
}
