// Stand-in for NeoForge's FMLCommonSetupEvent: posted once the registries are full.
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent {
}
