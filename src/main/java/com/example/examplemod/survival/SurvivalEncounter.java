package com.example.examplemod.survival;

/** One round of a survival run against one opponent definition. */
public final class SurvivalEncounter {
    private final SurvivalOpponentDefinition opponent;
    private final int roundNumber;

    public SurvivalEncounter(SurvivalOpponentDefinition opponent, int roundNumber) {
        this.opponent = opponent;
        this.roundNumber = roundNumber;
    }

    public SurvivalOpponentDefinition getOpponent() { return opponent; }
    public int getRoundNumber() { return roundNumber; }
}
