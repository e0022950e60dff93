/*
 * Blocks taking a crafted item from a result slot when the item has a CRAFT restriction the player
 * has not unlocked. It runs at the start of ResultSlot.onTake on the server, looks the restriction
 * up, asks ProgressionManager about the player, and when it is locked shows the progression id and
 * cancels the rest of onTake.
 */
package com.example.progressionlocks.mixin;

import com.example.progressionlocks.ProgressionLocksConfig;
import com.example.progressionlocks.ProgressionManager;
import com.example.progressionlocks.ProgressionRestriction;
import com.example.progressionlocks.RestrictionType;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ResultSlot.class)
public class CraftRestrictionMixin {

    @Inject(
            method = "onTake",
            at = @At("HEAD"),
            cancellable = true
    )
    private void progressionlocks$checkCraft(Player player, ItemStack stack, CallbackInfo ci) {

        // Only the server decides; on the client this returns at once and the target code runs
        // unchanged.
        if (player.level().isClientSide()) return;
        if (stack.isEmpty()) return;

        ProgressionRestriction restriction =
                ProgressionLocksConfig.getRestriction(stack.getItem(), RestrictionType.CRAFT);

        if (restriction == null) return;

        if (ProgressionManager.isUnlocked(player, restriction.progressionId())) {
            return;
        }

        // Locked, so crafting is refused.
        player.displayClientMessage(
                Component.literal("You have not unlocked: " + restriction.progressionId()),
                true
        );

        // Cancelling skips all of onTake's own handling for this take.
        ci.cancel();
    }
}
