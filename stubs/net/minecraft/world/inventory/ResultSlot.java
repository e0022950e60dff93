// Stand-in for Minecraft's ResultSlot: the output of a crafting grid.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ResultSlot extends Slot {

    private final Player player;
    private final List<Slot> craftSlots;

    public ResultSlot(Player player, List<Slot> craftSlots, ItemStack result) {
        super(result);
        this.player = player;
        this.craftSlots = craftSlots;
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    /** Hands the whole result out, as a click on it does. */
    public ItemStack remove(int amount) {
        // Ignores amount and hands out everything, unlike Minecraft.
        ItemStack removed = item;
        item = ItemStack.EMPTY;
        return removed;
    }

    /** Taking the result uses up one of each ingredient in the grid. */
    @Override
    public void onTake(Player player, ItemStack stack) {
        for (Slot slot : craftSlots) {
            slot.getItem().shrink(1);
        }
    }
}
