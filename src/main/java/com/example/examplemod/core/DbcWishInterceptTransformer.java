/*
 * Adds a call at the start of DBC's server wish handler, so a true answer from
 * DragonSkillWishHandler returns before DBC's own code. Only the one target class is parsed; all
 * other classes come back unchanged. In that class, each method matching the name and exact
 * descriptor gets the check unless it already has one, and the class is then rewritten with its
 * frames recomputed. When no method matches, or any step throws, the original bytes are returned.
 */
package com.example.examplemod.core;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * DBC's server wish handling first asks DragonSkillWishHandler.interceptWish; when it answers true the wish was
 * handled here (skill unlocks, GUI wishes) and DBC neither grants its entry nor spends a wish.
 */
public final class DbcWishInterceptTransformer implements IClassTransformer {
    private static final String TARGET = "JinRyuu.DragonBC.common.p.DBCPacketHandlerServer";
    private static final String METHOD = "handleDBCwish";
    private static final String DESC = "(ILjava/lang/String;Lnet/minecraft/entity/player/EntityPlayer;)V";
    private static final String HOOK_OWNER = "com/example/examplemod/server/DragonSkillWishHandler";
    private static final String HOOK = "interceptWish";
    private static final String HOOK_DESC = "(ILjava/lang/String;Lnet/minecraft/entity/player/EntityPlayer;)Z";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        // Null input stays null rather than being parsed.
        if (basicClass == null) return null;
        // Both the raw and the transformed name are accepted.
        if (!TARGET.equals(name) && !TARGET.equals(transformedName)) return basicClass;
        try {
            ClassNode cn = new ClassNode();
            new ClassReader(basicClass).accept(cn, 0);
            boolean found = false;
            for (MethodNode mn : cn.methods) {
                // Name and descriptor must both match, so overloads with other signatures are left
                // alone.
                if (!METHOD.equals(mn.name) || !DESC.equals(mn.desc)) continue;
                found = true;
                // Skips a method that already calls the hook, so a second pass over the class does
                // not add a second check.
                if (hasHook(mn)) continue;
                // Prepends: if (DragonSkillWishHandler.interceptWish(id, s, player)) return;
                LabelNode pass = new LabelNode();
                InsnList il = new InsnList();
                // Slots 1-3 are the int, String and player parameters, with slot 0 holding this.
                il.add(new VarInsnNode(Opcodes.ILOAD, 1));
                il.add(new VarInsnNode(Opcodes.ALOAD, 2));
                il.add(new VarInsnNode(Opcodes.ALOAD, 3));
                il.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK_OWNER, HOOK, HOOK_DESC, false));
                // IFEQ jumps to pass when the hook returns false (0), so the original body runs;
                // true falls through to the RETURN.
                il.add(new JumpInsnNode(Opcodes.IFEQ, pass));
                il.add(new InsnNode(Opcodes.RETURN));
                il.add(pass);
                mn.instructions.insert(il);
            }
            if (!found) {
                System.out.println("[HexColorText] DBC wish interception found no handleDBCwish on " + transformedName);
                return basicClass;
            }
            // COMPUTE_FRAMES is needed because the new branch target needs a stack map frame.
            ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS);
            cn.accept(cw);
            System.out.println("[HexColorText] DBC wish interception installed on " + transformedName);
            return cw.toByteArray();
        } catch (Throwable t) {
            System.err.println("[HexColorText] DbcWishInterceptTransformer failed for " + transformedName + ": " + t);
            return basicClass;
        }
    }

    private static boolean hasHook(MethodNode mn) {
        // Matches on owner and name only, not on descriptor.
        for (AbstractInsnNode n = mn.instructions.getFirst(); n != null; n = n.getNext()) {
            if (n instanceof MethodInsnNode && HOOK_OWNER.equals(((MethodInsnNode) n).owner) && HOOK.equals(((MethodInsnNode) n).name)) return true;
        }
        return false;
    }
}
