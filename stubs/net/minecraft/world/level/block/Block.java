// Stand-in for Minecraft's Block.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;

public class Block {

    private final BlockState defaultState = new BlockState(this);
    private Item item;

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public Item asItem() {
        // Null if itemless; Minecraft's gives air.
        return item;
    }

    /** Called by the block's item as it is made. */
    public void setItem(Item item) {
        this.item = item;
    }
}
