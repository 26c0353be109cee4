/*
 * Hooks ItemStack's damage method so a helper can change every requested amount of wear before the
 * game applies it. Only the class whose transformed name is ItemStack is parsed. Each method with
 * the (int, Random) -> boolean descriptor under either accepted name gets, unless it already has
 * the call, a prologue that rewrites its first argument. When nothing matches or any step throws,
 * the original bytes are returned.
 */
package com.example.examplemod.core;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Item wear goes through HexDurabilityWishHooks.adjustDamageAmount: ItemStack.attemptDamageItem first replaces the
 * requested damage with the adjusted one, so a fortified item wears more slowly.
 */
public final class HexDurabilityWearTransformer implements IClassTransformer {
    private static final String TARGET = "net.minecraft.item.ItemStack";
    private static final String DESC = "(ILjava/util/Random;)Z";
    private static final String HOOK_OWNER = "com/example/examplemod/core/HexDurabilityWishHooks";
    private static final String HOOK = "adjustDamageAmount";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (basicClass == null) return null;
        // Only the transformed name is compared.
        if (!TARGET.equals(transformedName)) return basicClass;
        try {
            ClassNode cn = new ClassNode();
            new ClassReader(basicClass).accept(cn, 0);
            boolean found = false;
            for (MethodNode mn : cn.methods) {
                // Both the SRG and the readable name are accepted, so the hook lands under either
                // naming.
                if (!DESC.equals(mn.desc) || !("func_96631_a".equals(mn.name) || "attemptDamageItem".equals(mn.name))) continue;
                found = true;
                // A method that already calls the hook is skipped, so the amount is never adjusted
                // twice.
                if (hasHook(mn)) continue;
                // Prepends: amount = HexDurabilityWishHooks.adjustDamageAmount(this, amount);
                InsnList il = new InsnList();
                // Loads this and the amount, calls the hook and stores its result back into local
                // 1. The rest of the original body then sees only the adjusted value, for example
                // 0 when the hook returns 0 for a requested 3.
                il.add(new VarInsnNode(Opcodes.ALOAD, 0));
                il.add(new VarInsnNode(Opcodes.ILOAD, 1));
                il.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK_OWNER, HOOK, "(Lnet/minecraft/item/ItemStack;I)I", false));
                il.add(new VarInsnNode(Opcodes.ISTORE, 1));
                mn.instructions.insert(il);
            }
            if (!found) {
                System.out.println("[HexColorText] Durability wish hook found no attemptDamageItem on " + transformedName);
                return basicClass;
            }
            // COMPUTE_MAXS is enough here: the prologue adds no branch, so the frames read from
            // the class stay valid.
            ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            cn.accept(cw);
            System.out.println("[HexColorText] Durability wish hook installed on " + transformedName);
            return cw.toByteArray();
        } catch (Throwable t) {
            System.err.println("[HexColorText] HexDurabilityWearTransformer failed for " + transformedName + ": " + t);
            // On failure ItemStack is left unmodified.
            return basicClass;
        }
    }

    private static boolean hasHook(MethodNode mn) {
        for (AbstractInsnNode n = mn.instructions.getFirst(); n != null; n = n.getNext()) {
            if (n instanceof MethodInsnNode && HOOK_OWNER.equals(((MethodInsnNode) n).owner) && HOOK.equals(((MethodInsnNode) n).name)) return true;
        }
        return false;
    }
}
