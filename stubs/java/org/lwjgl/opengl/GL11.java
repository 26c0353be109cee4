// Stand-in for LWJGL 2's GL11 (stubs/): a no-op renderer that keeps the state a caller can change (enabled
// capabilities, colour, blend/alpha func, depth mask, line width, scissor, matrix and attrib stacks, glBegin/glEnd)
// so a check can see what a helper left behind. Misuse sets the error glGetError() reports, as GL does.
package org.lwjgl.opengl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class GL11 {
    public static final int GL_NO_ERROR = 0, GL_INVALID_OPERATION = 1282,
            GL_STACK_OVERFLOW = 1283, GL_STACK_UNDERFLOW = 1284;
    // primitives
    public static final int GL_LINES = 1, GL_LINE_LOOP = 2;
    // blend factors and compare functions
    public static final int GL_ZERO = 0, GL_ONE = 1, GL_SRC_ALPHA = 770, GL_ONE_MINUS_SRC_ALPHA = 771;
    public static final int GL_GREATER = 516, GL_ALWAYS = 519;
    // capabilities
    public static final int GL_LINE_SMOOTH = 2848, GL_CULL_FACE = 2884, GL_LIGHTING = 2896, GL_COLOR_MATERIAL = 2903,
            GL_FOG = 2912, GL_DEPTH_TEST = 2929, GL_NORMALIZE = 2977, GL_ALPHA_TEST = 3008, GL_DITHER = 3024,
            GL_BLEND = 3042, GL_SCISSOR_TEST = 3089, GL_TEXTURE_2D = 3553, GL_POLYGON_OFFSET_FILL = 32823,
            GL_LIGHT0 = 16384, GL_LIGHT1 = 16385;
    public static final int GL_FLAT = 7424, GL_SMOOTH = 7425;
    // glPushAttrib bits
    public static final int GL_CURRENT_BIT = 1, GL_LINE_BIT = 4, GL_POLYGON_BIT = 8, GL_LIGHTING_BIT = 64, GL_FOG_BIT = 128,
            GL_DEPTH_BUFFER_BIT = 256, GL_TRANSFORM_BIT = 4096, GL_ENABLE_BIT = 8192, GL_COLOR_BUFFER_BIT = 16384,
            GL_TEXTURE_BIT = 262144, GL_SCISSOR_BIT = 524288, GL_ALL_ATTRIB_BITS = 0xFFFFF;

    private static final int MAX_MATRIX_DEPTH = 32, MAX_ATTRIB_DEPTH = 16;
    /** Capabilities whose enable flag an attrib group other than GL_ENABLE_BIT also saves: {cap, group bit}. */
    private static final int[][] CAP_GROUPS = {
        {GL_BLEND, GL_COLOR_BUFFER_BIT}, {GL_ALPHA_TEST, GL_COLOR_BUFFER_BIT}, {GL_DITHER, GL_COLOR_BUFFER_BIT},
        {GL_DEPTH_TEST, GL_DEPTH_BUFFER_BIT}, {GL_LIGHTING, GL_LIGHTING_BIT}, {GL_COLOR_MATERIAL, GL_LIGHTING_BIT},
        {GL_LIGHT0, GL_LIGHTING_BIT}, {GL_LIGHT1, GL_LIGHTING_BIT}, {GL_CULL_FACE, GL_POLYGON_BIT},
        {GL_POLYGON_OFFSET_FILL, GL_POLYGON_BIT}, {GL_SCISSOR_TEST, GL_SCISSOR_BIT}, {GL_NORMALIZE, GL_TRANSFORM_BIT},
        {GL12.GL_RESCALE_NORMAL, GL_TRANSFORM_BIT}, {GL_LINE_SMOOTH, GL_LINE_BIT}, {GL_FOG, GL_FOG_BIT},
    };

    private static final class State {
        Set<Integer> caps = new HashSet<Integer>();
        float[] color = {1F, 1F, 1F, 1F};
        int blendSrc = GL_ONE, blendDst = GL_ZERO, alphaFunc = GL_ALWAYS, shadeModel = GL_SMOOTH;
        float alphaRef, lineWidth = 1F;
        boolean depthMask = true;
        int[] scissor = {0, 0, 0, 0};
        int activeTexture = GL13.GL_TEXTURE0;
        int mask;

        State copy(int mask) {
            State s = new State();
            s.caps = new HashSet<Integer>(caps); s.color = color.clone(); s.blendSrc = blendSrc; s.blendDst = blendDst;
            s.alphaFunc = alphaFunc; s.alphaRef = alphaRef; s.shadeModel = shadeModel; s.lineWidth = lineWidth;
            s.depthMask = depthMask; s.scissor = scissor.clone(); s.activeTexture = activeTexture; s.mask = mask;
            return s;
        }
    }

    private static State state = new State();
    private static final List<State> attribStack = new ArrayList<State>();
    private static int matrixDepth, error, beginMode = -1;

    private GL11() {}

    /** GL_TEXTURE_2D is kept per texture unit (see GL13.glActiveTexture); other capabilities are global. */
    private static int capKey(int cap) { return cap == GL_TEXTURE_2D ? cap + ((state.activeTexture - GL13.GL_TEXTURE0) << 20) : cap; }
    private static void setError(int e) { if (error == GL_NO_ERROR) error = e; }
    /** State calls are not allowed between glBegin and glEnd. */
    private static boolean outsideBegin() { if (beginMode >= 0) { setError(GL_INVALID_OPERATION); return false; } return true; }

    /**
     * Any int is accepted as a capability, while GL sets GL_INVALID_ENUM for an unknown one; this
     * stub never reports that error.
     */
    public static void glEnable(int cap) { if (outsideBegin()) state.caps.add(capKey(cap)); }
    public static void glDisable(int cap) { if (outsideBegin()) state.caps.remove(capKey(cap)); }
    /**
     * Unlike GL, a query made between glBegin and glEnd sets no GL_INVALID_OPERATION here.
     */
    public static boolean glIsEnabled(int cap) { return state.caps.contains(capKey(cap)); }

    public static void glColor4f(float r, float g, float b, float a) { state.color = new float[] {r, g, b, a}; }
    public static void glBlendFunc(int src, int dst) { if (outsideBegin()) { state.blendSrc = src; state.blendDst = dst; } }
    public static void glAlphaFunc(int func, float ref) { if (outsideBegin()) { state.alphaFunc = func; state.alphaRef = ref; } }
    public static void glDepthMask(boolean flag) { if (outsideBegin()) state.depthMask = flag; }
    /**
     * A zero or negative width is stored as given, where GL sets GL_INVALID_VALUE; glScissor below
     * likewise keeps a negative size.
     */
    public static void glLineWidth(float width) { if (outsideBegin()) state.lineWidth = width; }
    public static void glShadeModel(int mode) { if (outsideBegin()) state.shadeModel = mode; }
    public static void glScissor(int x, int y, int w, int h) { if (outsideBegin()) state.scissor = new int[] {x, y, w, h}; }

    public static void glPushMatrix() {
        if (!outsideBegin()) return;
        // One counter stands for every matrix stack, unlike GL, which keeps a separate stack per
        // matrix mode.
        if (matrixDepth >= MAX_MATRIX_DEPTH) setError(GL_STACK_OVERFLOW); else matrixDepth++;
    }
    public static void glPopMatrix() {
        if (!outsideBegin()) return;
        if (matrixDepth <= 0) setError(GL_STACK_UNDERFLOW); else matrixDepth--;
    }
    /**
     * These four calls keep only the glBegin check; unlike GL, they change no matrix.
     */
    public static void glTranslatef(float x, float y, float z) { outsideBegin(); }
    public static void glTranslated(double x, double y, double z) { outsideBegin(); }
    public static void glScalef(float x, float y, float z) { outsideBegin(); }
    public static void glRotatef(float angle, float x, float y, float z) { outsideBegin(); }

    public static void glPushAttrib(int mask) {
        if (!outsideBegin()) return;
        if (attribStack.size() >= MAX_ATTRIB_DEPTH) { setError(GL_STACK_OVERFLOW); return; }
        attribStack.add(state.copy(mask));
    }

    /** Puts back what the matching glPushAttrib saved, group by group as its mask says. */
    public static void glPopAttrib() {
        if (!outsideBegin()) return;
        if (attribStack.isEmpty()) { setError(GL_STACK_UNDERFLOW); return; }
        State saved = attribStack.remove(attribStack.size() - 1);
        int m = saved.mask;
        if ((m & GL_ENABLE_BIT) != 0) {
            state.caps = new HashSet<Integer>(saved.caps);
        } else {
            for (int[] g : CAP_GROUPS) {
                if ((m & g[1]) == 0) continue;
                if (saved.caps.contains(g[0])) state.caps.add(g[0]); else state.caps.remove(g[0]);
            }
        }
        if ((m & GL_CURRENT_BIT) != 0) state.color = saved.color.clone();
        if ((m & GL_COLOR_BUFFER_BIT) != 0) {
            state.blendSrc = saved.blendSrc; state.blendDst = saved.blendDst;
            state.alphaFunc = saved.alphaFunc; state.alphaRef = saved.alphaRef;
        }
        if ((m & GL_DEPTH_BUFFER_BIT) != 0) state.depthMask = saved.depthMask;
        if ((m & GL_LINE_BIT) != 0) state.lineWidth = saved.lineWidth;
        // Only the shade model and, through CAP_GROUPS, the lighting enables come back; GL's
        // lighting group also holds light and material values, which this stub does not keep.
        if ((m & GL_LIGHTING_BIT) != 0) state.shadeModel = saved.shadeModel;
        if ((m & GL_SCISSOR_BIT) != 0) state.scissor = saved.scissor.clone();
        if ((m & GL_TEXTURE_BIT) != 0) state.activeTexture = saved.activeTexture;
    }

    public static void glBegin(int mode) {
        if (!outsideBegin()) return;
        beginMode = mode;
    }
    public static void glEnd() {
        if (beginMode < 0) { setError(GL_INVALID_OPERATION); return; }
        beginMode = -1;
    }
    /**
     * The vertex is dropped and nothing is drawn.
     */
    public static void glVertex3d(double x, double y, double z) {}

    /** Returns and clears the first error since the last call. */
    public static int glGetError() { int e = error; error = GL_NO_ERROR; return e; }

    static void activeTexture(int unit) { if (outsideBegin()) state.activeTexture = unit; }

    // ---- read-outs for checks (not LWJGL API) ----
    public static boolean isEnabledCap(int cap) { return glIsEnabled(cap); }
    public static int matrixDepth() { return matrixDepth; }
    public static int attribDepth() { return attribStack.size(); }
    public static float[] currentColor() { return state.color.clone(); }
    public static int blendSrc() { return state.blendSrc; }
    public static int blendDst() { return state.blendDst; }

    /** Back to GL's initial state (for the host and checks): caps off, white, stacks empty, no error. */
    public static void resetState() {
        state = new State();
        attribStack.clear();
        matrixDepth = 0; error = GL_NO_ERROR; beginMode = -1;
    }
}
