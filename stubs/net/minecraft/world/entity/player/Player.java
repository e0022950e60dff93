// Stand-in for Minecraft's Player, at the origin of its level: an inventory and the action bar.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends Entity {

    public final List<ItemStack> inventory = new ArrayList<>();
    /** The last action-bar message, kept so that a run or a test can read it; null when none came. */
    public String actionBar;

    public Player(Level level) {
        super(level, 0, 0, 0);
    }

    public void displayClientMessage(Component message, boolean onActionBar) {
        if (onActionBar) {
            actionBar = message.getString();
        }
        // Unlike Minecraft, also prints every message to standard output.
        System.out.println((onActionBar ? "[action bar] " : "[chat] ") + message.getString());
    }
}
