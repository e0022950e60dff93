// Stand-in for Minecraft's Slot: one stack of a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {

    protected ItemStack item;

    public Slot(ItemStack item) {
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    public void set(ItemStack item) {
        this.item = item;
    }

    /**
     * Empty here, whereas Minecraft's Slot.onTake marks the slot as changed.
     */
    public void onTake(Player player, ItemStack stack) {
    }
}
