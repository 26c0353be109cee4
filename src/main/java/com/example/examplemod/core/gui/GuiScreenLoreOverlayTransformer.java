/*
 * Patches GuiScreen as it loads so that its keyboard and mouse input handlers first call a
 * LorePinnedOverlay hook and return early when the hook reports true. transform finds both
 * handlers under either of their method names, and it injects only where no call to that hook is
 * already present. The patched bytes are kept only if both handlers were found, and any failure
 * returns the original class.
 */
package com.example.examplemod.core.gui;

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

public final class GuiScreenLoreOverlayTransformer implements IClassTransformer {
    private static final String TARGET = "net.minecraft.client.gui.GuiScreen";
    private static final String TARGET_OBF = "bdw";
    private static final String DESC = "()V";
    private static final String HOOK_OWNER = "com/example/examplemod/client/LorePinnedOverlay";
    private static final String GUI_DESC = "Lnet/minecraft/client/gui/GuiScreen;";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (basicClass == null) return null;
        // Only transformedName is compared here, unlike the raw name.
        if (!TARGET.equals(transformedName) && !TARGET_OBF.equals(transformedName)) return basicClass;
        try {
            ClassNode cn = new ClassNode();
            new ClassReader(basicClass).accept(cn, 0);
            boolean key = false;
            boolean mouse = false;
            for (MethodNode mn : cn.methods) {
                // Both handlers take no arguments and return void, so other signatures are skipped
                // first.
                if (!DESC.equals(mn.desc)) continue;
                if ("handleKeyboardInput".equals(mn.name) || "func_146282_l".equals(mn.name)) {
                    // A handler that already calls the hook still counts as found, so bytes that
                    // were patched before are not patched again.
                    if (!hasHook(mn, "handleGuiKeyboard")) inject(mn, "handleGuiKeyboard");
                    key = true;
                } else if ("handleMouseInput".equals(mn.name) || "func_146274_d".equals(mn.name)) {
                    if (!hasHook(mn, "handleGuiMouse")) inject(mn, "handleGuiMouse");
                    mouse = true;
                }
            }
            // If one handler is missing, the tree may already hold an injection, but the original
            // bytes are returned, so no partial patch is ever emitted.
            if (!key || !mouse) {
                System.out.println("[HexLore] GuiScreen input transformer incomplete: keyboard=" + key + " mouse=" + mouse);
                return basicClass;
            }
            // COMPUTE_FRAMES is needed because inject adds a jump target that requires a new stack
            // map frame.
            ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS);
            cn.accept(cw);
            System.out.println("[HexLore] Patched GuiScreen keyboard/mouse input for pinned lore viewer.");
            return cw.toByteArray();
        } catch (Throwable t) {
            System.out.println("[HexLore] GuiScreenLoreOverlayTransformer failed: " + t);
            return basicClass;
        }
    }

    // Prepends: if (hook(this)) return;
    private static void inject(MethodNode mn, String hookName) {
        // The hook returns a boolean as an int; IFEQ jumps to pass on 0, so the original body
        // runs, while a nonzero result reaches RETURN. insert places the list at the very start of
        // the method.
        LabelNode pass = new LabelNode();
        InsnList il = new InsnList();
        il.add(new VarInsnNode(Opcodes.ALOAD, 0));
        il.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK_OWNER, hookName, "(" + GUI_DESC + ")Z", false));
        il.add(new JumpInsnNode(Opcodes.IFEQ, pass));
        il.add(new InsnNode(Opcodes.RETURN));
        il.add(pass);
        mn.instructions.insert(il);
    }

    /**
     * Matches on owner and name only; the descriptor is not compared.
     */
    private static boolean hasHook(MethodNode mn, String hookName) {
        for (AbstractInsnNode n = mn.instructions.getFirst(); n != null; n = n.getNext()) {
            if (n instanceof MethodInsnNode) {
                MethodInsnNode m = (MethodInsnNode) n;
                if (HOOK_OWNER.equals(m.owner) && hookName.equals(m.name)) return true;
            }
        }
        return false;
    }
}
