/*
 * Rewrites the bytecode of two NPCDBC aura classes as they load, so that their NBT read and write
 * methods and their no-argument update method call static hooks in the HOOK class. transform
 * matches the class by either name it is given, parses it into a tree, and runs patchAura or
 * patchEntityAura. Each of these inserts a hook call before every matching return and counts the
 * inserts. If nothing was inserted, or anything throws, the original bytes go back unchanged.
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
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class NpcDbcAuraGradientTransformer implements IClassTransformer {
    private static final String AURA = "kamkeel.npcdbc.data.aura.Aura";
    private static final String ENTITY_AURA = "kamkeel.npcdbc.entity.EntityAura";
    /**
     * Slash-separated internal form, unlike the dotted names above, because it is used as a
     * method-call owner.
     */
    private static final String HOOK = "com/example/examplemod/compat/HexNpcAuraGradientData";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (basicClass == null) return null;
        // Both the raw and the transformed name are compared, so either form of the class name
        // matches.
        String cn = transformedName == null ? name : transformedName;
        if (!AURA.equals(name) && !AURA.equals(cn)
                && !ENTITY_AURA.equals(name) && !ENTITY_AURA.equals(cn)) return basicClass;
        try {
            ClassNode node = new ClassNode();
            new ClassReader(basicClass).accept(node, 0);
            int patched = 0;
            if (AURA.equals(name) || AURA.equals(cn)) patched += patchAura(node);
            if (ENTITY_AURA.equals(name) || ENTITY_AURA.equals(cn)) patched += patchEntityAura(node);
            // A count of zero means none of the target methods or returns were found, so the class
            // is not re-serialized.
            if (patched == 0) return basicClass;
            // Only maxs are recomputed: the inserted sequences add no jumps and leave the stack as
            // they found it, so the existing frames still fit.
            ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            node.accept(cw);
            System.out.println("[HexColorText] NPCDBC Hex aura gradient hooks installed on " + cn + " (" + patched + ")");
            return cw.toByteArray();
        } catch (Throwable t) {
            System.err.println("[HexColorText] NPCDBC Hex aura gradient hook failed on " + cn + ": " + t);
            t.printStackTrace();
            return basicClass;
        }
    }

    /**
     * Inserts readAura(this, local 1) before every RETURN of readFromNBT(NBTTagCompound), local 1
     * being the compound argument; a method with two return paths adds 2 to the count.
     */
    private static int patchAura(ClassNode node) {
        int n = 0;
        for (MethodNode m : node.methods) {
            if ("readFromNBT".equals(m.name) && "(Lnet/minecraft/nbt/NBTTagCompound;)V".equals(m.desc)) {
                // insertBefore places the new nodes ahead of insn, and the loop resumes at
                // insn.getNext(), so injected code is never revisited.
                for (AbstractInsnNode insn = m.instructions.getFirst(); insn != null; insn = insn.getNext()) {
                    if (insn.getOpcode() == Opcodes.RETURN) {
                        InsnList il = new InsnList();
                        il.add(new VarInsnNode(Opcodes.ALOAD, 0));
                        il.add(new VarInsnNode(Opcodes.ALOAD, 1));
                        // The first parameter is declared as Object, so the call links without
                        // naming the Aura type.
                        il.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "readAura", "(Ljava/lang/Object;Lnet/minecraft/nbt/NBTTagCompound;)V", false));
                        m.instructions.insertBefore(insn, il);
                        n++;
                    }
                }
            } else if ("writeToNBT".equals(m.name) && "()Lnet/minecraft/nbt/NBTTagCompound;".equals(m.desc)) {
                for (AbstractInsnNode insn = m.instructions.getFirst(); insn != null; insn = insn.getNext()) {
                    if (insn.getOpcode() == Opcodes.ARETURN) {
                        // Keep the returned compound on the stack and pass (this, compound) to the hook
                        InsnList il = new InsnList();
                        // Stack trace: [c] then DUP gives [c,c], ALOAD 0 gives [c,c,this], SWAP
                        // gives [c,this,c], and the call consumes (this,c), leaving [c] for
                        // ARETURN.
                        il.add(new InsnNode(Opcodes.DUP));
                        il.add(new VarInsnNode(Opcodes.ALOAD, 0));
                        il.add(new InsnNode(Opcodes.SWAP));
                        il.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "writeAura", "(Ljava/lang/Object;Lnet/minecraft/nbt/NBTTagCompound;)V", false));
                        m.instructions.insertBefore(insn, il);
                        n++;
                    }
                }
            }
        }
        return n;
    }

    /**
     * Inserts applyEntityAura(this) before every RETURN of the no-argument void method
     * func_70071_h_ and returns how many were added.
     */
    private static int patchEntityAura(ClassNode node) {
        int n = 0;
        for (MethodNode m : node.methods) {
            if ("func_70071_h_".equals(m.name) && "()V".equals(m.desc)) {
                for (AbstractInsnNode insn = m.instructions.getFirst(); insn != null; insn = insn.getNext()) {
                    if (insn.getOpcode() == Opcodes.RETURN) {
                        InsnList il = new InsnList();
                        il.add(new VarInsnNode(Opcodes.ALOAD, 0));
                        il.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "applyEntityAura", "(Ljava/lang/Object;)V", false));
                        m.instructions.insertBefore(insn, il);
                        n++;
                    }
                }
            }
        }
        return n;
    }
}
