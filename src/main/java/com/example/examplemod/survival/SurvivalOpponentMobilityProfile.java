/*
 * Holds the five flight settings of a survival opponent, fixed at construction and readable
 * through getters; the constructor stores each argument as given, with no range checks, so a
 * profile with flight disabled still carries speed, gravity and height values.
 */
package com.example.examplemod.survival;

/** How a survival opponent moves: whether it flies, and its CustomNPC flight settings. */
public final class SurvivalOpponentMobilityProfile {
    private final boolean flightEnabled;
    private final double flySpeed;
    private final double flyGravity;
    /**
     * Stored even when flyHeightLimited is false; this class does not tie the limit to that flag.
     */
    private final int flyHeightLimit;
    private final boolean flyHeightLimited;

    public SurvivalOpponentMobilityProfile(boolean flightEnabled, double flySpeed, double flyGravity, int flyHeightLimit,
                                           boolean flyHeightLimited) {
        this.flightEnabled = flightEnabled;
        this.flySpeed = flySpeed;
        this.flyGravity = flyGravity;
        this.flyHeightLimit = flyHeightLimit;
        this.flyHeightLimited = flyHeightLimited;
    }

    public boolean isFlightEnabled() { return flightEnabled; }
    public double getFlySpeed() { return flySpeed; }
    public double getFlyGravity() { return flyGravity; }
    public int getFlyHeightLimit() { return flyHeightLimit; }
    public boolean isFlyHeightLimited() { return flyHeightLimited; }
}
