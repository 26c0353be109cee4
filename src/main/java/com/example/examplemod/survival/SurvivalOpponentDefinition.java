/*
 * Value class holding one opponent's spawn and combat data: the constructor copies fifteen values
 * into final fields and the getters return them, with getFormStage the only one that changes its
 * value on the way out.
 */
package com.example.examplemod.survival;

/**
 * One survival opponent: the CustomNPC clone (tab and name) its body is spawned from, where and how strong it comes in,
 * its profiles, and the roster id that picks its combat loadout.
 */
public final class SurvivalOpponentDefinition {
    private final int cloneTab;
    private final String cloneName;
    /**
     * Distance from the player at which the body is meant to appear.
     */
    private final double spawnDistance;
    private final long reward;
    private final int tier;
    private final boolean boss;
    /**
     * Typed as Object, so callers must cast these profiles to whatever they actually hold.
     */
    private final Object scalingProfile;
    private final Object visualProfile;
    private final SurvivalOpponentMobilityProfile mobilityProfile;
    private final Object combatProfile;
    /**
     * When non-null, SurvivalCustomNpcSpawner sets it as the spawned body's custom name; null
     * keeps the clone's own.
     */
    private final String displayName;
    /**
     * SurvivalOpponentCombatController passes this to SurvivalCharacterCombatLoadout.forRoster to
     * pick the opponent's moves.
     */
    private final String rosterId;
    /**
     * Stored raw, Integer.MIN_VALUE included; only getFormStage maps it.
     */
    private final int formStage;
    private final boolean doubleOrNothing;
    /**
     * Multiplier SurvivalCustomNpcSpawner applies to the clone's base max health (floored at 1)
     * and base attack damage.
     */
    private final double encounterStatScale;

    /** formStage: the opponent's fixed form stage for its loadout, Integer.MIN_VALUE when it has none (base form, 0). */
    public SurvivalOpponentDefinition(int cloneTab, String cloneName, double spawnDistance, long reward, int tier, boolean boss,
                                      Object scalingProfile, Object visualProfile, SurvivalOpponentMobilityProfile mobilityProfile,
                                      Object combatProfile, String displayName, String rosterId, int formStage,
                                      boolean doubleOrNothing, double encounterStatScale) {
        // No checks: nulls and any numbers are stored exactly as given.
        this.cloneTab = cloneTab;
        this.cloneName = cloneName;
        this.spawnDistance = spawnDistance;
        this.reward = reward;
        this.tier = tier;
        this.boss = boss;
        this.scalingProfile = scalingProfile;
        this.visualProfile = visualProfile;
        this.mobilityProfile = mobilityProfile;
        this.combatProfile = combatProfile;
        this.displayName = displayName;
        this.rosterId = rosterId;
        this.formStage = formStage;
        this.doubleOrNothing = doubleOrNothing;
        this.encounterStatScale = encounterStatScale;
    }

    public int getCloneTab() { return cloneTab; }
    public String getCloneName() { return cloneName; }
    public double getSpawnDistance() { return spawnDistance; }
    public int getTier() { return tier; }
    public Object getScalingProfile() { return scalingProfile; }
    public Object getVisualProfile() { return visualProfile; }
    public SurvivalOpponentMobilityProfile getMobilityProfile() { return mobilityProfile; }
    public Object getCombatProfile() { return combatProfile; }
    public String getDisplayName() { return displayName; }
    public String getRosterId() { return rosterId; }
    /**
     * Integer.MIN_VALUE maps to 0, so a definition built with it reports stage 0 to the combat
     * controller, the same as one built with 0.
     */
    public int getFormStage() { return formStage == Integer.MIN_VALUE ? 0 : formStage; }
    public boolean isDoubleOrNothing() { return doubleOrNothing; }
    public double getEncounterStatScale() { return encounterStatScale; }
}
