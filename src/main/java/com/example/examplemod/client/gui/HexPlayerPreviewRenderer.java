/*
 * Draws a player entity as a live preview inside a clipped GUI box and then puts the entity and
 * the shared OpenGL state back as they were. drawPlayer saves the entity's pose, motion, sneak,
 * sprint and field_70128_L values plus the render manager's field_78735_i. It then calls
 * freezePlayerPreviewPose to zero them, clips to the box with enableGuiScissor, and renders under
 * a pushed attribute set and matrix. Its finally block restores every saved value and pops only
 * what was pushed. resetGuiGlState runs both before and after, so callers get the same baseline GL
 * state whether or not rendering failed.
 */
package com.example.examplemod.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

public final class HexPlayerPreviewRenderer {
    private HexPlayerPreviewRenderer() {
    }

    /**
     * Convenience overload with no vertical nudge; forwards with screenYOffset 0.
     */
    public static void drawPlayer(Minecraft mc, EntityPlayer player, int boxX, int boxY, int boxW, int boxH, int scale, float yaw) {
        drawPlayer(mc, player, boxX, boxY, boxW, boxH, scale, yaw, 0);
    }

    /**
     * yaw reaches only the render call; the pose itself is always frozen at 0.0F. A null argument
     * or a non-positive size or scale returns before any state is saved or changed.
     */
    public static void drawPlayer(Minecraft mc, EntityPlayer player, int boxX, int boxY, int boxW, int boxH, int scale, float yaw, int screenYOffset) {
        if (mc == null || player == null || boxW <= 0 || boxH <= 0 || scale <= 0) {
            return;
        }

        EntityLivingBase entity = player;
        float oldRenderYawOffset = entity.field_70761_aq;
        float oldPrevRenderYawOffset = entity.field_70760_ar;
        float oldRotationYaw = entity.field_70177_z;
        float oldPrevRotationYaw = entity.field_70126_B;
        float oldRotationPitch = entity.field_70125_A;
        float oldPrevRotationPitch = entity.field_70127_C;
        float oldRotationYawHead = entity.field_70759_as;
        float oldPrevRotationYawHead = entity.field_70758_at;
        float oldLimbSwing = entity.field_70754_ba;
        float oldLimbSwingAmount = entity.field_70721_aZ;
        float oldPrevLimbSwingAmount = entity.field_70722_aY;
        int oldHurtTime = entity.field_70737_aN;
        int oldDeathTime = entity.field_70725_aQ;
        double oldMotionX = entity.field_70159_w;
        double oldMotionY = entity.field_70181_x;
        double oldMotionZ = entity.field_70179_y;
        boolean oldSneaking = entity.func_70093_af();
        boolean oldSprinting = entity.func_70051_ag();
        boolean oldIsDead = entity.field_70128_L;
        float oldViewY = RenderManager.field_78727_a.field_78735_i;
        // These flags let the finally block pop only what was actually pushed, so a failure before
        // a push cannot underflow the GL stacks.
        boolean matrixPushed = false;
        boolean attribPushed = false;

        resetGuiGlState();
        try {
            freezePlayerPreviewPose(entity, 0.0F);
            enableGuiScissor(mc, boxX, boxY, boxW, boxH);
            GL11.glPushAttrib(GL11.GL_TEXTURE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_TRANSFORM_BIT
                    | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_LIGHTING_BIT | GL11.GL_CURRENT_BIT);
            attribPushed = true;
            GL11.glPushMatrix();
            matrixPushed = true;

            GL11.glEnable(GL11.GL_COLOR_MATERIAL);
            GL11.glEnable(GL11.GL_DEPTH_TEST);
            GL11.glDepthMask(true);
            GL11.glEnable(GL12.GL_RESCALE_NORMAL);
            // The model's feet anchor near the bottom centre of the box; boxW / 2 is integer
            // division, so boxX 10 and boxW 41 give x 30. Z 50 lifts the model above flat GUI
            // drawing.
            GL11.glTranslatef(boxX + boxW / 2, boxY + boxH + getPlayerPreviewAnchorYOffset(boxH) + screenYOffset, 50.0F);
            // The negative x scale mirrors the model horizontally, and the 180-degree Z turn flips
            // it upright, since GUI y grows downward.
            GL11.glScalef(-scale, scale, scale);
            GL11.glRotatef(180.0F, 0.0F, 0.0F, 1.0F);
            // The matching -135 rotation follows the RenderHelper call, so only that call sees the
            // turned matrix and the model does not.
            GL11.glRotatef(135.0F, 0.0F, 1.0F, 0.0F);
            RenderHelper.func_74519_b();
            GL11.glRotatef(-135.0F, 0.0F, 1.0F, 0.0F);
            GL11.glTranslatef(0.0F, entity.field_70129_M, 0.0F);
            // Overwritten only for this draw; the finally block puts the saved value back.
            RenderManager.field_78727_a.field_78735_i = 180.0F;
            RenderManager.field_78727_a.func_147940_a(entity, 0.0D, 0.0D, 0.0D, yaw, 1.0F);
            RenderHelper.func_74518_a();
        } catch (Throwable ignored) {
            // Preview rendering failures are swallowed so the GUI keeps drawing.
        } finally {
            // Restoration runs even after a swallowed failure, so the live entity never keeps the
            // frozen preview pose.
            entity.field_70761_aq = oldRenderYawOffset;
            entity.field_70760_ar = oldPrevRenderYawOffset;
            entity.field_70177_z = oldRotationYaw;
            entity.field_70126_B = oldPrevRotationYaw;
            entity.field_70125_A = oldRotationPitch;
            entity.field_70127_C = oldPrevRotationPitch;
            entity.field_70759_as = oldRotationYawHead;
            entity.field_70758_at = oldPrevRotationYawHead;
            entity.field_70754_ba = oldLimbSwing;
            entity.field_70721_aZ = oldLimbSwingAmount;
            entity.field_70722_aY = oldPrevLimbSwingAmount;
            entity.field_70737_aN = oldHurtTime;
            entity.field_70725_aQ = oldDeathTime;
            entity.field_70159_w = oldMotionX;
            entity.field_70181_x = oldMotionY;
            entity.field_70179_y = oldMotionZ;
            entity.func_70095_a(oldSneaking);
            entity.func_70031_b(oldSprinting);
            entity.field_70128_L = oldIsDead;
            // Each cleanup step has its own try, so one failing GL call cannot skip the steps
            // after it.
            try {
                RenderManager.field_78727_a.field_78735_i = oldViewY;
            } catch (Throwable ignored) {
            }
            try {
                RenderHelper.func_74518_a();
            } catch (Throwable ignored) {
            }
            if (matrixPushed) {
                try {
                    GL11.glPopMatrix();
                } catch (Throwable ignored) {
                }
            }
            if (attribPushed) {
                try {
                    GL11.glPopAttrib();
                } catch (Throwable ignored) {
                }
            }
            // Disabled unconditionally, because the scissor test is enabled outside the pushed
            // attribute set.
            try {
                GL11.glDisable(GL11.GL_SCISSOR_TEST);
            } catch (Throwable ignored) {
            }
            resetGuiGlState();
        }
    }

    /**
     * Clears motion, limb-swing amounts, hurt and death timers, and sneak and sprint state, and
     * sets every yaw pair to the given value and pitch to 0. Both current and previous fields are
     * set so any blend between them yields the same pose.
     */
    private static void freezePlayerPreviewPose(EntityLivingBase entity, float yaw) {
        entity.field_70179_y = 0.0D;
        entity.field_70181_x = 0.0D;
        entity.field_70159_w = 0.0D;
        entity.field_70722_aY = 0.0F;
        entity.field_70721_aZ = 0.0F;
        entity.field_70754_ba = 0.0F;
        entity.field_70725_aQ = 0;
        entity.field_70737_aN = 0;
        entity.func_70095_a(false);
        entity.func_70031_b(false);
        entity.field_70760_ar = yaw;
        entity.field_70761_aq = yaw;
        entity.field_70126_B = yaw;
        entity.field_70177_z = yaw;
        entity.field_70127_C = 0.0F;
        entity.field_70125_A = 0.0F;
        entity.field_70758_at = yaw;
        entity.field_70759_as = yaw;
    }

    /**
     * Extra downward shift chosen by box height band; for example boxH 30 falls in the second band
     * and gives 18, and any height above 54 gives 22.
     */
    private static int getPlayerPreviewAnchorYOffset(int boxH) {
        if (boxH <= 24) return 13;
        if (boxH <= 36) return 18;
        if (boxH <= 54) return 20;
        return 22;
    }

    private static void enableGuiScissor(Minecraft mc, int x, int y, int width, int height) {
        ScaledResolution scaled = new ScaledResolution(mc, mc.field_71443_c, mc.field_71440_d);
        int sf = scaled.func_78325_e();
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        // glScissor takes window pixels with a bottom-left origin, so GUI coordinates are scaled
        // by sf and y is flipped. With sf 2, y 10, height 50 and mc.field_71440_d 480, the bottom
        // edge is 480 - 120 = 360.
        GL11.glScissor(x * sf, mc.field_71440_d - (y + height) * sf, width * sf, height * sf);
    }

    /**
     * Every block is wrapped on its own, so a failure in one still lets the later state be
     * applied.
     */
    private static void resetGuiGlState() {
        try {
            // Texture unit field_77476_b is selected to disable texturing on it. Unit
            // field_77478_a is then reselected, so later calls affect that unit.
            OpenGlHelper.func_77473_a(OpenGlHelper.field_77476_b);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        } catch (Throwable ignored) {
        }
        try {
            OpenGlHelper.func_77473_a(OpenGlHelper.field_77478_a);
        } catch (Throwable ignored) {
        }
        try {
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_COLOR_MATERIAL);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDepthMask(true);
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            // Leaves standard alpha blending and an alpha cutoff above 0.1 active for whatever the
            // GUI draws next.
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glAlphaFunc(GL11.GL_GREATER, 0.1F);
            GL11.glEnable(GL11.GL_ALPHA_TEST);
        } catch (Throwable ignored) {
        }
    }

}
