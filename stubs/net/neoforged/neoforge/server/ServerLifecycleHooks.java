// Stand-in for NeoForge's ServerLifecycleHooks: the running server, or null.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {

    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Set by the stand-in server as it starts and stops. */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
