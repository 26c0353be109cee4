package com.example.examplemod.server;

import com.example.examplemod.haki.HakiSkillGate;

/** Links combat damage types to Haki techniques. */
public final class HakiCombatProgression {

    private HakiCombatProgression() {}

    /** The technique id a damage type names (e.g. "dragon_rising_finisher" -> "dragon_rising"), "" for none. */
    public static String techniqueFromDamageType(String damageType) {
        String type = damageType == null ? "" : damageType.toLowerCase();
        for (String id : HakiSkillGate.TECHNIQUE_IDS) {
            if (type.indexOf(id) >= 0) return id;
        }
        return "";
    }
}
