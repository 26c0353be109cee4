/*
 * Rewrites, while classes load, the no-argument String-returning getTexture method of two dragon
 * entity classes so that it returns whatever a static hook computes from the entity. The launch
 * wrapper passes every class's bytes through transform. Classes that don't match are returned
 * unchanged. Matching ones are parsed into a tree, patched and written back out, and any failure
 * falls back to the original bytes.
 */
package com.example.examplemod.core;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class DbcDragonTextureTransformer implements IClassTransformer {
    private static final String DRAGON = "JinRyuu.DragonBC.common.Npcs.EntityDragon";
    private static final String DRAGON2 = "JinRyuu.DragonBC.common.Npcs.EntityDragon2";
    private static final String HOOK = "com/example/examplemod/compat/UltimateShenronVisualState";
    private static final String DESC = "()Ljava/lang/String;";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (basicClass == null) return null;
        String cn = transformedName == null ? name : transformedName;
        if (!DRAGON.equals(name) && !DRAGON.equals(cn)
                && !DRAGON2.equals(name) && !DRAGON2.equals(cn)) {
            return basicClass;
        }
        try {
            ClassNode node = new ClassNode();
            new ClassReader(basicClass).accept(node, 0);
            int patched = 0;
            for (MethodNode method : node.methods) {
                if (!"getTexture".equals(method.name) || !DESC.equals(method.desc)) continue;
                // Replace the whole body with: return HOOK.dragonTexture(this);
                method.instructions.clear();
                // Try-catch ranges and local-variable entries point at labels in the removed
                // instructions, so they must go too or writing the class would fail.
                method.tryCatchBlocks.clear();
                if (method.localVariables != null) method.localVariables.clear();
                InsnList il = new InsnList();
                il.add(new VarInsnNode(Opcodes.ALOAD, 0));
                il.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK,
                        "dragonTexture", "(Lnet/minecraft/entity/Entity;)Ljava/lang/String;", false));
                il.add(new InsnNode(Opcodes.ARETURN));
                method.instructions.add(il);
                patched++;
            }
            // With no matching method, the untouched bytes are returned so the class loads exactly
            // as before.
            if (patched == 0) {
                System.out.println("[HexColorText] Ultimate Shenron texture hook found no getTexture on " + cn);
                return basicClass;
            }
            // COMPUTE_MAXS recomputes the stack and local sizes for the new body, whose stack
            // peaks at one reference.
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            node.accept(writer);
            System.out.println("[HexColorText] Ultimate Shenron live texture hook installed on " + cn);
            return writer.toByteArray();
        } catch (Throwable t) {
            System.err.println("[HexColorText] Ultimate Shenron texture hook failed on " + cn + ": " + t);
            t.printStackTrace();
            return basicClass;
        }
    }
}
