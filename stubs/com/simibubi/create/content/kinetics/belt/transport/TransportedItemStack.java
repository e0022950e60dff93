// Stand-in for Create's TransportedItemStack: an item on a belt or depot.
package com.simibubi.create.content.kinetics.belt.transport;

import net.minecraft.world.item.ItemStack;

public class TransportedItemStack {

    public ItemStack stack;

    public TransportedItemStack(ItemStack stack) {
        this.stack = stack;
    }
}
