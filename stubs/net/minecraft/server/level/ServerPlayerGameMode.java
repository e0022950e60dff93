// Stand-in for Minecraft's ServerPlayerGameMode: a player's block breaking on the server.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;

public class ServerPlayerGameMode {

    protected ServerLevel level;
    protected final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
        this.level = (ServerLevel) player.level();
    }

    /** Removes the block and answers whether it was destroyed. */
    public boolean destroyBlock(BlockPos pos) {
        // Always answers true and breaks unchecked; Minecraft's can refuse.
        level.setBlock(pos, null);
        return true;
    }
}
