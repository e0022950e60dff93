// Stand-in for Minecraft's Item: one per registry entry, so items compare by identity.
package net.minecraft.world.item;

public class Item {
}
