// Stand-in for Minecraft's BlockPlaceContext: who places which item where; the player may be null.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class BlockPlaceContext {

    private final Level level;
    private final Player player;
    private final ItemStack itemInHand;
    private final BlockPos clickedPos;

    public BlockPlaceContext(Level level, Player player, ItemStack itemInHand, BlockPos clickedPos) {
        this.level = level;
        this.player = player;
        this.itemInHand = itemInHand;
        this.clickedPos = clickedPos;
    }

    public Level getLevel() {
        return level;
    }

    public Player getPlayer() {
        return player;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    /**
     * Gives the position exactly as it was passed in, whereas Minecraft's BlockPlaceContext gives
     * the neighbour on the clicked face unless the clicked block can be replaced.
     */
    public BlockPos getClickedPos() {
        return clickedPos;
    }
}
