// Stand-in for Minecraft's Level: a world's blocks, on the client or the server side.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class Level {

    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    /** Null where there is no block. */
    public BlockState getBlockState(BlockPos pos) {
        // Null for no block; Minecraft's answers the air state.
        return blocks.get(pos);
    }

    /** A null state removes the block. */
    public void setBlock(BlockPos pos, BlockState state) {
        if (state == null) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
    }
}
