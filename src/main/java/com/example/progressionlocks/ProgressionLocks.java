package com.example.progressionlocks;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's entry point, constructed by the loader. The restriction table itself lives in
 * ProgressionLocksConfig and is read by the mixins.
 */
@Mod("progressionlocks")
public class ProgressionLocks {

    public static final Logger LOGGER = LoggerFactory.getLogger("progressionlocks");

    public ProgressionLocks(IEventBus modEventBus) {
        // The config is read at common setup rather than here, because by then the item registry
        // is full and modded item IDs resolve.
        modEventBus.addListener(FMLCommonSetupEvent.class,
                event -> ProgressionLocksConfig.initialize(FMLPaths.CONFIGDIR.get()));
    }
}
