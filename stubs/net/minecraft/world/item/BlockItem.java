// Stand-in for Minecraft's BlockItem: an item that places its block.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {

    private final Block block;

    public BlockItem(Block block) {
        this.block = block;
        block.setItem(this);
    }

    /** Sets the block at the clicked position and uses up one of the item in hand. */
    public InteractionResult place(BlockPlaceContext context) {
        // No placement checks; Minecraft's can fail.
        context.getLevel().setBlock(context.getClickedPos(), block.defaultBlockState());
        context.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}
