package com.example.progressionlocks;

import net.minecraft.world.entity.player.Player;

/**
 * Answers whether a player has unlocked a progression. A progression is unlocked when the player
 * carries it as a tag, which vanilla's /tag command gives and the player's save keeps.
 */
public class ProgressionManager {

    public static boolean isUnlocked(Player player, String progressionId) {
        // The match is exact and case-sensitive: the tag must equal the config's progression
        // string.
        return player.getTags().contains(progressionId);
    }
}
