/*
 * Rewrites selected JRMCore GUI classes with ASM as they load, matching each class name against
 * three name sets plus one fixed class. Every method of a matched class goes through each patch
 * step that applies to it. The class is re-serialized with recomputed frames only if some step
 * reports a change; otherwise, or if anything throws, the original bytes are returned. Entry hooks
 * go before a method's first instruction, and exit hooks are cloned in front of every return
 * opcode, so a method left by a thrown exception never reaches its exit hook. The steps detect
 * their own earlier hook calls, or rename calls so they no longer match, so running them twice
 * does not stack hooks.
 */
package com.example.examplemod.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * JRMCore GUI instrumentation.
 *
 * - Adds enter/exit calls to JRMGuiDebugHooks around selected GUI methods.
 * - Routes FontRenderer field reads through JRMCoreColorPickerFontHooks.
 * - Redirects JRMCoreH tech damage/ki cost calls to HexJrmcTechGuiHooks.
 * - Captures the native status shelf layout for JrmStatusShelfBridge.
 */
public class JRMCoreGuiDebugTransformer implements IClassTransformer {
    /**
     * Internal names with slashes, because they are written directly as owners of MethodInsnNode
     * instructions.
     */
    private static final String HOOK_OWNER = "com/example/examplemod/client/JRMGuiDebugHooks";
    private static final String PICKER_FONT_HOOK_OWNER = "com/example/examplemod/client/JRMCoreColorPickerFontHooks";
    private static final String HEX_TECH_GUI_HOOK_OWNER = "com/example/examplemod/client/jrmc/HexJrmcTechGuiHooks";
    private static final String STATUS_SHELF_HOOK_OWNER = "com/example/examplemod/client/hud/JrmStatusShelfBridge";

    /**
     * Entries are dotted class names compared against the transform key. One class can sit in
     * several sets, and every matching step then runs on it; JRMCoreGuiScreen, for example, is in
     * all three.
     */
    private static final Set<String> TARGETS = new HashSet<>();
    private static final Set<String> PICKER_FONT_TARGETS = new HashSet<>();
    private static final Set<String> HEX_TECH_PREVIEW_TARGETS = new HashSet<>();

    static {
        TARGETS.add("JinRyuu.JRMCore.JRMCoreGui");
        TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiScreen");
        TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiScreen2");
        TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiButtons00");
        TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiButtons01");
        TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiButtons02");
        TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiButtons03");
        TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiButtonC");
        TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiButtonC1");

        // These affect Hex appearance, not just diagnostics.
        HEX_TECH_PREVIEW_TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiScreen");
        HEX_TECH_PREVIEW_TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiScreen2");
        HEX_TECH_PREVIEW_TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiBars");

        // Classes whose FontRenderer field reads go through the picker font hook.
        PICKER_FONT_TARGETS.add("JinRyuu.JRMCore.JRMCoreGui");
        PICKER_FONT_TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiScreen");
        PICKER_FONT_TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiScreen2");
        PICKER_FONT_TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiSCM");
        PICKER_FONT_TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiButtons00");
        PICKER_FONT_TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiButtons01");
        PICKER_FONT_TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiButtons02");
        PICKER_FONT_TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiButtons03");
        PICKER_FONT_TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiButtonsA3");
        PICKER_FONT_TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiButtonC");
        PICKER_FONT_TARGETS.add("JinRyuu.JRMCore.JRMCoreGuiButtonC1");
    }

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (basicClass == null) return null;

        // transformedName is preferred, and name is used only when it is null, so the sets must
        // hold the names as they appear in that argument.
        String key = transformedName != null ? transformedName : name;
        boolean debugTarget = TARGETS.contains(key);
        boolean pickerFontTarget = PICKER_FONT_TARGETS.contains(key);
        boolean hexTechPreviewTarget = HEX_TECH_PREVIEW_TARGETS.contains(key);
        // JRMCoreGuiBars is also a tech-preview target, so both the call redirect and the shelf
        // capture run on it.
        boolean statusShelfTarget = "JinRyuu.JRMCore.JRMCoreGuiBars".equals(key);
        if (!debugTarget && !pickerFontTarget && !hexTechPreviewTarget && !statusShelfTarget) return basicClass;

        try {
            ClassNode cn = new ClassNode();
            new ClassReader(basicClass).accept(cn, 0);

            boolean patched = false;
            // Steps run per method in a fixed order (debug, font, tech, shelf), so a later step
            // sees the instructions an earlier step inserted.
            for (int i = 0; i < cn.methods.size(); i++) {
                MethodNode mn = cn.methods.get(i);
                if (debugTarget && patchMethod(cn.name, mn)) patched = true;
                if (pickerFontTarget && patchColorPickerFontReads(mn)) patched = true;
                if (hexTechPreviewTarget && patchHexTechPreviewCalls(cn.name, mn)) patched = true;
                if (statusShelfTarget && patchStatusShelfCapture(mn)) patched = true;
            }

            // patchMethod also returns true for a method already carrying its hook, so such a
            // class is still written out again even though nothing new was added.
            if (!patched) return basicClass;

            // The injected calls change stack depth and add code before returns, so frames and
            // maximum sizes are rebuilt rather than copied from the input.
            ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS);
            cn.accept(cw);
            System.out.println("[HexColorText] JRMCoreGuiDebugTransformer patched " + key);
            return cw.toByteArray();
        } catch (Throwable t) {
            System.out.println("[HexColorText] JRMCoreGuiDebugTransformer failed for " + key + ": " + t);
            t.printStackTrace();
            return basicClass;
        }
    }

    /**
     * Wraps each GETFIELD of a FontRenderer in a call to select, which takes and returns a
     * FontRenderer. The operand stack keeps the same shape and later code uses whatever select
     * returns.
     */
    private static boolean patchColorPickerFontReads(MethodNode mn) {
        boolean changed = false;
        for (AbstractInsnNode insn = mn.instructions.getFirst(); insn != null; insn = insn.getNext()) {
            // The follower is read before any insertion, so the check sees the original next
            // instruction and skips reads that are already wrapped.
            AbstractInsnNode next = insn.getNext();
            if (!(insn instanceof FieldInsnNode)) continue;
            FieldInsnNode fi = (FieldInsnNode) insn;
            if (fi.getOpcode() != Opcodes.GETFIELD
                    || !"Lnet/minecraft/client/gui/FontRenderer;".equals(fi.desc)
                    || isPickerFontHook(next)) {
                continue;
            }
            MethodInsnNode hook = new MethodInsnNode(
                    Opcodes.INVOKESTATIC,
                    PICKER_FONT_HOOK_OWNER,
                    "select",
                    "(Lnet/minecraft/client/gui/FontRenderer;)Lnet/minecraft/client/gui/FontRenderer;",
                    false
            );
            // The loop then advances onto the inserted call, which is not a field instruction and
            // is passed over.
            mn.instructions.insert(insn, hook);
            changed = true;
        }
        return changed;
    }

    private static boolean isPickerFontHook(AbstractInsnNode insn) {
        if (!(insn instanceof MethodInsnNode)) return false;
        MethodInsnNode mi = (MethodInsnNode) insn;
        return PICKER_FONT_HOOK_OWNER.equals(mi.owner) && "select".equals(mi.name);
    }

    /**
     * Changes only owner and name, keeping the descriptor, so the hook methods must accept and
     * return exactly ([Ljava/lang/String;I[B)I. Calls inside JRMCoreGuiBars go to the charge-bar
     * variants, and calls in the other targets go to the plain ones.
     */
    private static boolean patchHexTechPreviewCalls(String owner, MethodNode mn) {
        boolean changed = false;
        boolean liveChargeBar = "JinRyuu/JRMCore/JRMCoreGuiBars".equals(owner);
        for (AbstractInsnNode insn = mn.instructions.getFirst(); insn != null; insn = insn.getNext()) {
            if (!(insn instanceof MethodInsnNode)) continue;
            MethodInsnNode mi = (MethodInsnNode) insn;
            if (mi.getOpcode() != Opcodes.INVOKESTATIC || !"JinRyuu/JRMCore/JRMCoreH".equals(mi.owner)) {
                continue;
            }
            // Once renamed, a call no longer has JRMCoreH as its owner, so a second pass leaves it
            // alone.
            if ("techDBCdmg".equals(mi.name) && "([Ljava/lang/String;I[B)I".equals(mi.desc)) {
                mi.owner = HEX_TECH_GUI_HOOK_OWNER;
                mi.name = liveChargeBar ? "techDamageChargeBar" : "techDamage";
                changed = true;
            } else if ("techDBCkic".equals(mi.name) && "([Ljava/lang/String;I[B)I".equals(mi.desc)) {
                mi.owner = HEX_TECH_GUI_HOOK_OWNER;
                mi.name = liveChargeBar ? "techKiCostChargeBar" : "techKiCost";
                changed = true;
            }
        }
        return changed;
    }

    private static boolean patchStatusShelfCapture(MethodNode mn) {
        // Slot 0 is this and slots 1 to 4 are the four int parameters loaded below.
        if (!"showSE".equals(mn.name) || !"(IIII)V".equals(mn.desc)) return false;
        // The hook reads locals 51 and 52, so they must exist.
        if (mn.maxLocals <= 52) return false;
        // An existing captureNativeShelf call means an earlier pass already patched the method, so
        // it is reported as unchanged.
        for (AbstractInsnNode insn = mn.instructions.getFirst(); insn != null; insn = insn.getNext()) {
            if (!(insn instanceof MethodInsnNode)) continue;
            MethodInsnNode mi = (MethodInsnNode) insn;
            if (STATUS_SHELF_HOOK_OWNER.equals(mi.owner) && "captureNativeShelf".equals(mi.name)) {
                return false;
            }
        }

        // Six int loads match the (IIIIII)V descriptor: the four parameters followed by locals 51
        // and 52, read at each return.
        InsnList hook = new InsnList();
        hook.add(new VarInsnNode(Opcodes.ILOAD, 1));
        hook.add(new VarInsnNode(Opcodes.ILOAD, 2));
        hook.add(new VarInsnNode(Opcodes.ILOAD, 3));
        hook.add(new VarInsnNode(Opcodes.ILOAD, 4));
        hook.add(new VarInsnNode(Opcodes.ILOAD, 51));
        hook.add(new VarInsnNode(Opcodes.ILOAD, 52));
        hook.add(new MethodInsnNode(
                Opcodes.INVOKESTATIC,
                STATUS_SHELF_HOOK_OWNER,
                "captureNativeShelf",
                "(IIIIII)V",
                false
        ));
        injectBeforeReturns(mn, hook);
        return true;
    }

    /**
     * Dispatches on the owner's internal name. Any debug target that is neither JRMCoreGui nor one
     * of the two screens falls through to the drawButton check. A method already holding its hook
     * still returns true without any new code.
     */
    private static boolean patchMethod(String owner, MethodNode mn) {
        if ("JinRyuu/JRMCore/JRMCoreGui".equals(owner)) {
            if ("renderActionMenu".equals(mn.name) && "()V".equals(mn.desc)) {
                if (alreadyPatched(mn, "onActionMenu")) return true;
                injectActionMenu(mn);
                return true;
            }
            return false;
        }

        if ("JinRyuu/JRMCore/JRMCoreGuiScreen".equals(owner) || "JinRyuu/JRMCore/JRMCoreGuiScreen2".equals(owner)) {
            // The func_ name and the readable name are both accepted, always with the same
            // descriptor.
            if (("func_73866_w_".equals(mn.name) || "initGui".equals(mn.name)) && "()V".equals(mn.desc)) {
                if (alreadyPatched(mn, "onGui")) return true;
                injectGuiPhase(mn, "initGui");
                return true;
            }
            // The mouse variant is used here because slots 1 and 2 of (IIF)V hold the two int
            // arguments.
            if (("func_73863_a".equals(mn.name) || "drawScreen".equals(mn.name)) && "(IIF)V".equals(mn.desc)) {
                if (alreadyPatched(mn, "onGuiMouse")) return true;
                injectGuiMousePhase(mn, "drawScreen");
                return true;
            }
            if (("func_146284_a".equals(mn.name) || "actionPerformed".equals(mn.name))
                    && "(Lnet/minecraft/client/gui/GuiButton;)V".equals(mn.desc)) {
                if (alreadyPatched(mn, "onGui")) return true;
                injectGuiPhase(mn, "actionPerformed");
                return true;
            }
            return false;
        }

        // Slot 1 holds the Minecraft argument, and slots 2 and 3 hold the two ints that the button
        // hook passes on.
        if (("func_146112_a".equals(mn.name) || "drawButton".equals(mn.name)) && "(Lnet/minecraft/client/Minecraft;II)V".equals(mn.desc)) {
            if (alreadyPatched(mn, "onButtonDraw")) return true;
            injectButtonDraw(mn);
            return true;
        }

        return false;
    }

    /**
     * Builds the entry call by hand instead of through buildOwnerPhaseCall, pushing this and the
     * phase string "enter".
     */
    private static void injectActionMenu(MethodNode mn) {
        InsnList head = new InsnList();
        head.add(new VarInsnNode(Opcodes.ALOAD, 0));
        head.add(new LdcInsnNode("enter"));
        head.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK_OWNER, "onActionMenu", "(Ljava/lang/Object;Ljava/lang/String;)V", false));
        // Inserting before the first node, even when that node is a label, puts the hook ahead of
        // all original code.
        mn.instructions.insertBefore(mn.instructions.getFirst(), head);

        injectBeforeReturns(mn, buildOwnerPhaseCall("onActionMenu", "exit"));
    }

    private static void injectGuiPhase(MethodNode mn, String phaseBase) {
        InsnList head = buildOwnerPhaseCall("onGui", phaseBase + ".enter");
        mn.instructions.insertBefore(mn.instructions.getFirst(), head);

        injectBeforeReturns(mn, buildOwnerPhaseCall("onGui", phaseBase + ".exit"));
    }

    private static void injectGuiMousePhase(MethodNode mn, String phaseBase) {
        InsnList head = buildOwnerPhaseMouseCall("onGuiMouse", phaseBase + ".enter");
        mn.instructions.insertBefore(mn.instructions.getFirst(), head);

        injectBeforeReturns(mn, buildOwnerPhaseMouseCall("onGuiMouse", phaseBase + ".exit"));
    }

    private static void injectButtonDraw(MethodNode mn) {
        InsnList head = new InsnList();
        head.add(new VarInsnNode(Opcodes.ALOAD, 0));
        head.add(new LdcInsnNode("enter"));
        head.add(new VarInsnNode(Opcodes.ILOAD, 2));
        head.add(new VarInsnNode(Opcodes.ILOAD, 3));
        head.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK_OWNER, "onButtonDraw", "(Ljava/lang/Object;Ljava/lang/String;II)V", false));
        mn.instructions.insertBefore(mn.instructions.getFirst(), head);

        InsnList tail = new InsnList();
        tail.add(new VarInsnNode(Opcodes.ALOAD, 0));
        tail.add(new LdcInsnNode("exit"));
        tail.add(new VarInsnNode(Opcodes.ILOAD, 2));
        tail.add(new VarInsnNode(Opcodes.ILOAD, 3));
        tail.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK_OWNER, "onButtonDraw", "(Ljava/lang/Object;Ljava/lang/String;II)V", false));
        injectBeforeReturns(mn, tail);
    }

    /**
     * Returns a new list on each call so the entry and exit sites never share instruction nodes.
     */
    private static InsnList buildOwnerPhaseCall(String hook, String phase) {
        InsnList list = new InsnList();
        list.add(new VarInsnNode(Opcodes.ALOAD, 0));
        list.add(new LdcInsnNode(phase));
        list.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK_OWNER, hook, "(Ljava/lang/Object;Ljava/lang/String;)V", false));
        return list;
    }

    /**
     * Same as buildOwnerPhaseCall, but it also forwards int slots 1 and 2; the float argument in
     * slot 3 is not passed.
     */
    private static InsnList buildOwnerPhaseMouseCall(String hook, String phase) {
        InsnList list = new InsnList();
        list.add(new VarInsnNode(Opcodes.ALOAD, 0));
        list.add(new LdcInsnNode(phase));
        list.add(new VarInsnNode(Opcodes.ILOAD, 1));
        list.add(new VarInsnNode(Opcodes.ILOAD, 2));
        list.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK_OWNER, hook, "(Ljava/lang/Object;Ljava/lang/String;II)V", false));
        return list;
    }

    /**
     * The template is cloned once per return because an ASM instruction node can belong to only
     * one list. Reading next first means advancing never depends on nodes added around the current
     * one.
     */
    private static void injectBeforeReturns(MethodNode mn, InsnList template) {
        for (AbstractInsnNode insn = mn.instructions.getFirst(); insn != null; ) {
            AbstractInsnNode next = insn.getNext();
            int op = insn.getOpcode();
            // This range covers the six typed return opcodes; ATHROW falls outside it and labels
            // report -1, so neither gets a hook.
            if (op >= Opcodes.IRETURN && op <= Opcodes.RETURN) {
                mn.instructions.insertBefore(insn, cloneInsnList(template));
            }
            insn = next;
        }
    }

    /**
     * Looks for any call to the named JRMGuiDebugHooks method anywhere in the body, regardless of
     * its phase argument.
     */
    private static boolean alreadyPatched(MethodNode mn, String hookName) {
        for (AbstractInsnNode insn = mn.instructions.getFirst(); insn != null; insn = insn.getNext()) {
            if (!(insn instanceof MethodInsnNode)) continue;
            MethodInsnNode mi = (MethodInsnNode) insn;
            if (HOOK_OWNER.equals(mi.owner) && hookName.equals(mi.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The label map is needed by clone; the templates built here hold no labels, so it stays empty
     * and each node is copied on its own.
     */
    private static InsnList cloneInsnList(InsnList src) {
        InsnList out = new InsnList();
        Map<LabelNode, LabelNode> labels = new HashMap<>();
        for (AbstractInsnNode cur = src.getFirst(); cur != null; cur = cur.getNext()) {
            out.add(cur.clone(labels));
        }
        return out;
    }
}
