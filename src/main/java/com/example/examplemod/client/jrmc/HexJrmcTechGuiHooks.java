package com.example.examplemod.client.jrmc;

import JinRyuu.JRMCore.JRMCoreH;

/**
 * The technique damage and Ki cost that JRMCore's technique screens and charge bar show (JRMCoreGuiDebugTransformer
 * routes their JRMCoreH.techDBCdmg / techDBCkic calls here): JRMCore's numbers for that technique.
 */
public final class HexJrmcTechGuiHooks {
    private HexJrmcTechGuiHooks() {}

    public static int techDamage(String[] tech, int stat, byte[] statMods) {
        return JRMCoreH.techDBCdmg(tech, stat, statMods);
    }

    public static int techKiCost(String[] tech, int stat, byte[] statMods) {
        return JRMCoreH.techDBCkic(tech, stat, statMods);
    }

    public static int techDamageChargeBar(String[] tech, int stat, byte[] statMods) {
        return JRMCoreH.techDBCdmg(tech, stat, statMods);
    }

    public static int techKiCostChargeBar(String[] tech, int stat, byte[] statMods) {
        return JRMCoreH.techDBCkic(tech, stat, statMods);
    }
}
