// Stand-in for Minecraft's ItemEntity: an item stack lying on the ground.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {

    private ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level, x, y, z);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    /** Moves the stack into the player's inventory; the entity is then empty. */
    public void playerTouch(Player player) {
        // No pickup delay or full-inventory check, unlike Minecraft.
        player.inventory.add(item);
        item = ItemStack.EMPTY;
    }
}
