/*
 * Stops a player from placing a block item that has a PLACE restriction until they have unlocked
 * the required progression. The check runs at the head of BlockItem.place, on the server only. It
 * takes the player and the held stack from the BlockPlaceContext, looks up the restriction, and
 * returns FAIL when the player lacks the unlock. Placements with no player, and unrestricted
 * items, go through the vanilla method unchanged.
 */
package com.example.progressionlocks.mixin;

import com.example.progressionlocks.ProgressionLocksConfig;
import com.example.progressionlocks.ProgressionManager;
import com.example.progressionlocks.ProgressionRestriction;
import com.example.progressionlocks.RestrictionType;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockItem.class)
public class PlaceRestrictionMixin {

    @Inject(method = "place", at = @At("HEAD"), cancellable = true)
    private void progressionlocks$checkPlace(BlockPlaceContext context, CallbackInfoReturnable<InteractionResult> cir) {
        // Only the server decides. The client keeps running place as usual.
        if (context.getLevel().isClientSide()) {
            return;
        }

        Player player = context.getPlayer();
        // A context without a player has nobody to check, so such placements are never restricted
        // here.
        if (player == null) {
            return;
        }

        // The stack in hand is the one being placed, and its item is the restriction key.
        ItemStack stack = context.getItemInHand();
        ProgressionRestriction restriction = ProgressionLocksConfig.getRestriction(
                stack.getItem(), RestrictionType.PLACE);
        if (restriction == null) {
            return;
        }

        // Players with the unlock fall through to the original placement.
        if (ProgressionManager.isUnlocked(player, restriction.progressionId())) {
            return;
        }

        // true shows the message on the action bar instead of in chat.
        player.displayClientMessage(
                Component.literal("You have not unlocked: " + restriction.progressionId()),
                true);
        // FAIL is returned before the original body runs, so the block is not placed.
        cir.setReturnValue(InteractionResult.FAIL);
    }
}
