package com.example.examplemod.survival;

/** A survival run; its id tags the bodies spawned for it. */
public final class SurvivalRun {
    private final long runId;

    public SurvivalRun(long runId) { this.runId = runId; }

    public long getRunId() { return runId; }
}
