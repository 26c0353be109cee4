/*
 * Feeds the real class bytes of four classes that none of the transformers target through each
 * one, and requires the very same array back. bytes reads each class file as a resource from the
 * test classpath.
 */
package com.example.examplemod.core;

import static org.junit.Assert.assertSame;

import com.example.examplemod.core.gui.GuiScreenLoreOverlayTransformer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import net.minecraft.launchwrapper.IClassTransformer;

import org.junit.Test;

/** The transformers the loading plugin lists, on classes they don't target. */
public class CoreTransformersTest {
    /**
     * The six transformers the test runs, each one against every class in the list.
     */
    private static final IClassTransformer[] TRANSFORMERS = {
            new DbcDragonTextureTransformer(), new JRMCoreGuiDebugTransformer(), new NpcDbcAuraGradientTransformer(),
            new GuiScreenLoreOverlayTransformer(), new DbcWishInterceptTransformer(), new HexDurabilityWearTransformer(),
    };

    private static byte[] bytes(String name) throws Exception {
        InputStream in = CoreTransformersTest.class.getResourceAsStream("/" + name.replace('.', '/') + ".class");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        // Copies in 8 KB chunks until read stops returning a positive count.
        for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
        return out.toByteArray();
    }

    @Test
    public void eachTransformerLeavesOtherClassesUntouched() throws Exception {
        String[] others = {"net.minecraft.client.gui.GuiButton", "JinRyuu.JRMCore.JRMCoreH", "kamkeel.npcdbc.NpcDbc", "hedaox.ninjinentities.entities.DBGT.EntityDragon"};
        for (IClassTransformer t : TRANSFORMERS)
            for (String other : others) {
                byte[] b = bytes(other);
                // assertSame, not assertEquals: passing an untargeted class through must hand back
                // the identical array rather than an equal copy.
                assertSame(t + " on " + other, b, t.transform(other, other, b));
            }
    }
}
