// Stand-in for Create's FanProcessing: every fan type can process any item.
package com.simibubi.create.content.kinetics.fan.processing;

import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour.TransportedResult;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

public class FanProcessing {

    /** Whether a dropped item in the fan's air flow is processed. */
    public static boolean canProcess(ItemEntity entity, FanProcessingType type) {
        return !entity.getItem().isEmpty();
    }

    /** Processes an item on a belt or depot. */
    public static TransportedResult applyProcessing(TransportedItemStack transported, Level world, FanProcessingType type) {
        // Level and type are ignored; Create consults the type's recipes first.
        return new TransportedResult();
    }
}
