package com.example.examplemod.network;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import java.lang.reflect.InvocationTargetException;

public final class HexFracNet {

    private static final String MODID = "hexcolortext";
    public static volatile SimpleNetworkWrapper CHANNEL;
    private static boolean initializing;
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
            SimpleNetworkWrapper channel = NetworkRegistry.INSTANCE.newSimpleChannel(MODID + "_frac");

            // Discriminator 31 is reserved and not registered here.
            channel.registerMessage(PacketFracturedAction.Handler.class, PacketFracturedAction.class, 0, Side.SERVER);
            channel.registerMessage(PacketShadowBurnSync.Handler.class, PacketShadowBurnSync.class, 1, Side.CLIENT);
            channel.registerMessage(PacketBlackflameSprayFX.Handler.class, PacketBlackflameSprayFX.class, 2, Side.CLIENT);
            channel.registerMessage(PacketOrbSelect.Handler.class, PacketOrbSelect.class, 3, Side.SERVER);
            channel.registerMessage(PacketBlackCoffinFX.Handler.class, PacketBlackCoffinFX.class, 4, Side.CLIENT);
            channel.registerMessage(PacketSolarBeamFX.Handler.class, PacketSolarBeamFX.class, 5, Side.CLIENT);
            channel.registerMessage(PacketBlackCoffinChargeFX.Handler.class, PacketBlackCoffinChargeFX.class, 6, Side.CLIENT);
            channel.registerMessage(PacketBlackCoffinCastRequest.Handler.class, PacketBlackCoffinCastRequest.class, 7, Side.SERVER);
            channel.registerMessage(PacketBlackCoffinScriptHud.Handler.class, PacketBlackCoffinScriptHud.class, 8, Side.CLIENT);
            channel.registerMessage(PacketBlackCoffinKeybindSync.Handler.class, PacketBlackCoffinKeybindSync.class, 9, Side.SERVER);

            channel.registerMessage(PacketBlackCoffinCooldownSync.Handler.class, PacketBlackCoffinCooldownSync.class, 10, Side.CLIENT);
            channel.registerMessage(PacketBlackCoffinLevelSync.Handler.class, PacketBlackCoffinLevelSync.class, 11, Side.CLIENT);

            channel.registerMessage(PacketHexHairSync.Handler.class, PacketHexHairSync.class, 12, Side.CLIENT);

            channel.registerMessage(PacketHexHairGuiOpen.Handler.class, PacketHexHairGuiOpen.class, 13, Side.CLIENT);

            channel.registerMessage(PacketHexHairColorApply.Handler.class, PacketHexHairColorApply.class, 14, Side.SERVER);
            channel.registerMessage(PacketHexTailSync.Handler.class, PacketHexTailSync.class, 15, Side.CLIENT);
            channel.registerMessage(PacketInventorySort.Handler.class, PacketInventorySort.class, 16, Side.SERVER);

            channel.registerMessage(PacketGrappleRequest.Handler.class, PacketGrappleRequest.class, 17, Side.SERVER);

            channel.registerMessage(PacketDragonFistCooldownSync.Handler.class, PacketDragonFistCooldownSync.class, 18, Side.CLIENT);
            channel.registerMessage(PacketDragonFistRushWindowSync.Handler.class, PacketDragonFistRushWindowSync.class, 19, Side.CLIENT);
            channel.registerMessage(PacketGrappleHudSync.Handler.class, PacketGrappleHudSync.class, 20, Side.CLIENT);

            channel.registerMessage(PacketHexMasterOpenGui.Handler.class, PacketHexMasterOpenGui.class, 21, Side.CLIENT);
            channel.registerMessage(PacketHexMasterSelectRequest.Handler.class, PacketHexMasterSelectRequest.class, 22, Side.SERVER);
            channel.registerMessage(PacketHexMasterDeleteRequest.Handler.class, PacketHexMasterDeleteRequest.class, 23, Side.SERVER);
            channel.registerMessage(PacketCursedBladeReachAttack.Handler.class, PacketCursedBladeReachAttack.class, 24, Side.SERVER);

            channel.registerMessage(PacketWeaponHakiToggle.Handler.class, PacketWeaponHakiToggle.class, 25, Side.SERVER);
            channel.registerMessage(PacketHakiSlashCooldownSync.Handler.class, PacketHakiSlashCooldownSync.class, 26, Side.CLIENT);
            channel.registerMessage(PacketWeaponHakiSlash.Handler.class, PacketWeaponHakiSlash.class, 27, Side.SERVER);
            channel.registerMessage(PacketHexModernParticleFX.Handler.class, PacketHexModernParticleFX.class, 28, Side.CLIENT);
            channel.registerMessage(PacketWeaponHakiModeSync.Handler.class, PacketWeaponHakiModeSync.class, 29, Side.CLIENT);
            channel.registerMessage(PacketDreamResonanceHudSync.Handler.class, PacketDreamResonanceHudSync.class, 30, Side.CLIENT);
            channel.registerMessage(PacketHexModernParticleLineFX.Handler.class, PacketHexModernParticleLineFX.class, 32, Side.CLIENT);
            channel.registerMessage(PacketTrichiliocosmWeaponOrbitFX.Handler.class, PacketTrichiliocosmWeaponOrbitFX.class, 33, Side.CLIENT);
            channel.registerMessage(PacketSwordSkillImpactFX.Handler.class, PacketSwordSkillImpactFX.class, 34, Side.CLIENT);
            channel.registerMessage(PacketAsuraModeSync.Handler.class, PacketAsuraModeSync.class, 35, Side.CLIENT);

            channel.registerMessage(PacketHakiProgressOpen.Handler.class, PacketHakiProgressOpen.class, 36, Side.CLIENT);
            channel.registerMessage(PacketHakiProgressToast.Handler.class, PacketHakiProgressToast.class, 37, Side.CLIENT);
            channel.registerMessage(PacketHakiPurchaseRequest.Handler.class, PacketHakiPurchaseRequest.class, 38, Side.SERVER);
            channel.registerMessage(PacketDragonWishBuffSync.Handler.class, PacketDragonWishBuffSync.class, 39, Side.CLIENT);
            channel.registerMessage(PacketHakiProgressSync.Handler.class, PacketHakiProgressSync.class, 40, Side.CLIENT);

            // Totem and gem upgrade packets (41-43).
            channel.registerMessage(PacketLegacyTotemActivation.Handler.class, PacketLegacyTotemActivation.class, 41, Side.CLIENT);
            channel.registerMessage(PacketLegacyTotemBuffSync.Handler.class, PacketLegacyTotemBuffSync.class, 42, Side.CLIENT);
            channel.registerMessage(PacketGemUpgradeResult.Handler.class, PacketGemUpgradeResult.class, 43, Side.CLIENT);

            // Daily/Weekly quests.
            channel.registerMessage(PacketDailyWeeklyRequest.Handler.class, PacketDailyWeeklyRequest.class, 44, Side.SERVER);
            channel.registerMessage(PacketDailyWeeklyOpen.Handler.class, PacketDailyWeeklyOpen.class, 45, Side.CLIENT);

            // Hex-Hair NPC appearance.
            channel.registerMessage(PacketHexNpcHairApply.Handler.class, PacketHexNpcHairApply.class, 46, Side.SERVER);
            channel.registerMessage(PacketHexNpcHairSync.Handler.class, PacketHexNpcHairSync.class, 47, Side.CLIENT);

            channel.registerMessage(PacketHakiFinisherWindowSync.Handler.class, PacketHakiFinisherWindowSync.class, 48, Side.CLIENT);
            channel.registerMessage(PacketHakiFinisherInput.Handler.class, PacketHakiFinisherInput.class, 49, Side.SERVER);
            channel.registerMessage(PacketModernSwimmingInput.Handler.class, PacketModernSwimmingInput.class, 50, Side.SERVER);
            channel.registerMessage(PacketModernSwimmingState.Handler.class, PacketModernSwimmingState.class, 51, Side.CLIENT);
            channel.registerMessage(PacketSwordSkillAnimationRequest.Handler.class, PacketSwordSkillAnimationRequest.class, 52, Side.SERVER);
            channel.registerMessage(PacketSwordSkillAnimationSync.Handler.class, PacketSwordSkillAnimationSync.class, 53, Side.CLIENT);
            channel.registerMessage(PacketHakiCoatingHitFX.Handler.class, PacketHakiCoatingHitFX.class, 54, Side.CLIENT);
            channel.registerMessage(PacketEquipmentEnhancementResult.Handler.class, PacketEquipmentEnhancementResult.class, 55, Side.CLIENT);

            channel.registerMessage(PacketSurvivalGuiOpen.Handler.class, PacketSurvivalGuiOpen.class, 56, Side.CLIENT);
            channel.registerMessage(PacketSurvivalHudSync.Handler.class, PacketSurvivalHudSync.class, 57, Side.CLIENT);
            channel.registerMessage(PacketSurvivalGuiAction.Handler.class, PacketSurvivalGuiAction.class, 58, Side.SERVER);
            channel.registerMessage(PacketSurvivalTransformVisual.Handler.class, PacketSurvivalTransformVisual.class, 59, Side.CLIENT);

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

            CHANNEL = channel;
            System.out.println("[HexColorText] HexFracNet ready (packets 0-82; discriminator 31 reserved).");
        } catch (Throwable t) {
            initFailure = unwrap(t);
            System.err.println("[HexColorText] HexFracNet initialization failed. The shared channel was not published, so HexMasters and other packet features are disabled.");
            initFailure.printStackTrace();
            throw new RuntimeException("HexFracNet initialization failed", initFailure);
        } finally {
            initializing = false;
        }
    }

    public static boolean isReady() { return CHANNEL != null; }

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
        while (cur != null && cur.getCause() != null &&
                (cur instanceof InvocationTargetException ||
                 cur instanceof ExceptionInInitializerError)) {
            cur = cur.getCause();
        }
        return cur == null ? t : cur;
    }
}
