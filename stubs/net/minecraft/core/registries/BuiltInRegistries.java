// Stand-in for Minecraft's BuiltInRegistries: a few vanilla items and block items by ID.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class BuiltInRegistries {

    /**
     * An unknown ID gives null here; the game's item registry gives air.
     */
    public static final Map<ResourceLocation, Item> ITEM = new HashMap<>();

    static {
        for (String id : new String[] {"diamond", "iron_ingot", "raw_iron"}) {
            ITEM.put(ResourceLocation.parse(id), new Item());
        }
        for (String id : new String[] {"stone", "dirt", "oak_log"}) {
            ITEM.put(ResourceLocation.parse(id), new BlockItem(new Block()));
        }
    }
}
