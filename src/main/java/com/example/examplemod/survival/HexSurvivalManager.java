package com.example.examplemod.survival;

import net.minecraft.server.MinecraftServer;

/** Owns the survival run in progress. Nothing in this source starts or ends runs: one run per server session. */
public final class HexSurvivalManager {
    public static final HexSurvivalManager INSTANCE = new HexSurvivalManager();

    private SurvivalRun run;
    private MinecraftServer server;

    private HexSurvivalManager() {}

    /** The run of the running server, made on first use. */
    public synchronized SurvivalRun getRun() {
        MinecraftServer current = MinecraftServer.func_71276_C();
        if (run == null || server != current) {
            run = new SurvivalRun(System.currentTimeMillis());
            server = current;
        }
        return run;
    }
}
