/*
 * Builds one shared FML network channel, registers each message class with its handler, a fixed
 * discriminator and the side that receives it, and publishes the channel only after every
 * registration has succeeded. init is synchronized and handles three cases: it returns at once
 * when a channel already exists, it rethrows an earlier recorded failure, and it rejects re-entry
 * through a flag. requireChannel runs init lazily for callers that need the channel, while isReady
 * only checks for it. unwrap removes reflection and static-initializer wrappers so the recorded
 * failure shows the real cause.
 */
package com.example.examplemod.network;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import java.lang.reflect.InvocationTargetException;

public final class HexFracNet {

    /**
     * Combined with "_frac" in init, this gives the channel name "hexcolortext_frac".
     */
    private static final String MODID = "hexcolortext";
    /**
     * Volatile so that unsynchronized readers in isReady and requireChannel see the channel once
     * init publishes it; it stays null until the whole registration block finishes.
     */
    public static volatile SimpleNetworkWrapper CHANNEL;
    /**
     * Only touched inside synchronized init, whose lock is reentrant, so this flag is what stops
     * the same thread from calling init again mid-registration and registering twice.
     */
    private static boolean initializing;
    /**
     * Never cleared once set, so every later init call throws with this as its cause instead of
     * retrying registration.
     */
    private static Throwable initFailure;

    private HexFracNet() {}

    public static synchronized void init() {
        if (CHANNEL != null) {
            return;
        }
        if (initFailure != null) {
            throw new IllegalStateException("HexFracNet previously failed to initialize; restart after fixing the first registration error.", initFailure);
        }
        if (initializing) {
            throw new IllegalStateException("Recursive HexFracNet initialization detected.");
        }

        initializing = true;
        try {
            // Kept in a local so a failure partway through registration leaves CHANNEL null rather
            // than half-filled.
            SimpleNetworkWrapper channel = NetworkRegistry.INSTANCE.newSimpleChannel(MODID + "_frac");

            // Discriminator 31 is reserved and not registered here.

            channel.registerMessage(PacketDragonFistCooldownSync.Handler.class, PacketDragonFistCooldownSync.class, 18, Side.CLIENT);
            // Each discriminator must be unique on this channel and identical on client and
            // server; Side.CLIENT registers a handler for messages arriving at the client,
            // Side.SERVER for messages arriving at the server.
            channel.registerMessage(PacketDragonFistRushWindowSync.Handler.class, PacketDragonFistRushWindowSync.class, 19, Side.CLIENT);

            channel.registerMessage(PacketWeaponHakiToggle.Handler.class, PacketWeaponHakiToggle.class, 25, Side.SERVER);
            channel.registerMessage(PacketHakiSlashCooldownSync.Handler.class, PacketHakiSlashCooldownSync.class, 26, Side.CLIENT);
            channel.registerMessage(PacketWeaponHakiSlash.Handler.class, PacketWeaponHakiSlash.class, 27, Side.SERVER);

            channel.registerMessage(PacketDragonWishBuffSync.Handler.class, PacketDragonWishBuffSync.class, 39, Side.CLIENT);
            channel.registerMessage(PacketHakiProgressSync.Handler.class, PacketHakiProgressSync.class, 40, Side.CLIENT);

            // Conqueror's Haki: cast request and FX.
            channel.registerMessage(PacketConquerorHakiCast.Handler.class, PacketConquerorHakiCast.class, 60, Side.SERVER);
            channel.registerMessage(PacketConquerorHakiFX.Handler.class, PacketConquerorHakiFX.class, 61, Side.CLIENT);

            // Main Hub Dragon Wish and wish pickers.
            channel.registerMessage(PacketMainHubDragonWish.Handler.class, PacketMainHubDragonWish.class, 62, Side.SERVER);
            channel.registerMessage(PacketMainHubDragonWishFX.Handler.class, PacketMainHubDragonWishFX.class, 63, Side.CLIENT);
            channel.registerMessage(PacketMainHubDragonWishFinalize.Handler.class, PacketMainHubDragonWishFinalize.class, 64, Side.SERVER);
            channel.registerMessage(PacketMainHubDragonWishOpen.Handler.class, PacketMainHubDragonWishOpen.class, 65, Side.CLIENT);
            channel.registerMessage(PacketMainHubDragonWishAck.Handler.class, PacketMainHubDragonWishAck.class, 66, Side.SERVER);
            channel.registerMessage(PacketMainHubDragonWishContinueRequest.Handler.class, PacketMainHubDragonWishContinueRequest.class, 67, Side.SERVER);
            channel.registerMessage(PacketMainHubDragonWishContinue.Handler.class, PacketMainHubDragonWishContinue.class, 68, Side.CLIENT);
            channel.registerMessage(PacketUltimateShenronWishSelect.Handler.class, PacketUltimateShenronWishSelect.class, 69, Side.SERVER);
            channel.registerMessage(PacketUltimateShenronWishState.Handler.class, PacketUltimateShenronWishState.class, 70, Side.CLIENT);
            channel.registerMessage(PacketSwordKiClashFX.Handler.class, PacketSwordKiClashFX.class, 71, Side.CLIENT);
            channel.registerMessage(PacketDragonSocketWishOpen.Handler.class, PacketDragonSocketWishOpen.class, 72, Side.CLIENT);
            channel.registerMessage(PacketDragonSocketWishSelect.Handler.class, PacketDragonSocketWishSelect.class, 73, Side.SERVER);
            channel.registerMessage(PacketNativeShenronUpgradeRequest.Handler.class, PacketNativeShenronUpgradeRequest.class, 74, Side.SERVER);
            channel.registerMessage(PacketNativeShenronUpgradeResult.Handler.class, PacketNativeShenronUpgradeResult.class, 75, Side.CLIENT);
            channel.registerMessage(PacketDragonWeaponWishOpen.Handler.class, PacketDragonWeaponWishOpen.class, 76, Side.CLIENT);
            channel.registerMessage(PacketDragonWeaponWishSelect.Handler.class, PacketDragonWeaponWishSelect.class, 77, Side.SERVER);
            channel.registerMessage(PacketHexSocketGuiOpen.Handler.class, PacketHexSocketGuiOpen.class, 78, Side.CLIENT);
            channel.registerMessage(PacketHexSocketSelect.Handler.class, PacketHexSocketSelect.class, 79, Side.SERVER);
            channel.registerMessage(PacketDragonSocketWishCancel.Handler.class, PacketDragonSocketWishCancel.class, 80, Side.SERVER);
            channel.registerMessage(PacketDragonWeaponGiftOpen.Handler.class, PacketDragonWeaponGiftOpen.class, 81, Side.CLIENT);
            channel.registerMessage(PacketDragonWeaponGiftSelect.Handler.class, PacketDragonWeaponGiftSelect.class, 82, Side.SERVER);
            channel.registerMessage(PacketDragonFistTechUse.Handler.class, PacketDragonFistTechUse.class, 83, Side.SERVER);

            // Assigned only after the last registration, so no reader ever sees a partly
            // registered channel.
            CHANNEL = channel;
            System.out.println("[HexColorText] HexFracNet ready (packets 0-83; discriminator 31 reserved).");
        } catch (Throwable t) {
            // Catching Throwable also records errors raised while loading or initializing a
            // message class, not just exceptions from registerMessage.
            initFailure = unwrap(t);
            System.err.println("[HexColorText] HexFracNet initialization failed. The shared channel was not published, so HexMasters and other packet features are disabled.");
            initFailure.printStackTrace();
            // The first failing caller gets this RuntimeException; later callers get the
            // IllegalStateException built from initFailure.
            throw new RuntimeException("HexFracNet initialization failed", initFailure);
        } finally {
            // Cleared on both success and failure; after a failure, initFailure rather than this
            // flag is what blocks further attempts.
            initializing = false;
        }
    }

    public static boolean isReady() { return CHANNEL != null; }

    /**
     * Callers may use this before explicit setup; if setup failed earlier, the nested init call
     * throws instead of returning null.
     */
    public static SimpleNetworkWrapper requireChannel() {
        if (CHANNEL == null) {
            init();
        }
        if (CHANNEL == null) {
            throw new IllegalStateException("HexFracNet is unavailable after initialization.");
        }
        return CHANNEL;
    }

    private static Throwable unwrap(Throwable t) {
        Throwable cur = t;
        // Only these two wrapper types are peeled. For example, an InvocationTargetException
        // wrapping an ExceptionInInitializerError that wraps a NullPointerException yields the
        // NullPointerException, while a RuntimeException on the outside stops the walk
        // immediately.
        while (cur != null && cur.getCause() != null &&
                (cur instanceof InvocationTargetException ||
                 cur instanceof ExceptionInInitializerError)) {
            cur = cur.getCause();
        }
        // The loop only moves to a non-null cause, so cur is null only when t itself was null.
        return cur == null ? t : cur;
    }
}
