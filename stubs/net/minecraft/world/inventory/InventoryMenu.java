// Stand-in for Minecraft's InventoryMenu: the 2x2 crafting grid, with its result in slot 0.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu {

    private final List<Slot> slots = new ArrayList<>();

    /** Slot 0 holds result, crafted from the ingredients that fill the next slots. */
    public InventoryMenu(Player owner, ItemStack result, List<ItemStack> ingredients) {
        List<Slot> craftSlots = ingredients.stream().map(Slot::new).toList();
        slots.add(new ResultSlot(owner, craftSlots, result));
        slots.addAll(craftSlots);
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    /** Shift-click: moves the slot's stack into the player's inventory, then takes it, and answers it. */
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = getSlot(index);
        ItemStack stack = slot.getItem();
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        // Adds the whole stack with no capacity limit, unlike Minecraft.
        player.inventory.add(stack);
        slot.set(ItemStack.EMPTY);
        slot.onTake(player, stack);
        return stack;
    }
}
