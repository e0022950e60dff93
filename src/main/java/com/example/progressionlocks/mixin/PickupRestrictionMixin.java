/*
 * Stops a player from picking up an item entity whose item has a PICKUP restriction, until the
 * player has unlocked the required progression. The check runs at the head of
 * ItemEntity.playerTouch on the server only. A restricted item gets an action-bar message and a
 * cancelled touch, so the item stays on the ground. Empty stacks and unrestricted items pass
 * straight through to vanilla pickup.
 */
package com.example.progressionlocks.mixin;

import com.example.progressionlocks.ProgressionLocksConfig;
import com.example.progressionlocks.ProgressionManager;
import com.example.progressionlocks.ProgressionRestriction;
import com.example.progressionlocks.RestrictionType;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemEntity.class)
public class PickupRestrictionMixin {

    @Inject(method = "playerTouch", at = @At("HEAD"), cancellable = true)
    private void progressionlocks$checkPickup(Player player, CallbackInfo ci) {
        // The client returns at once, so only the server decides, which is where the touch
        // handling runs.
        if (player.level().isClientSide()) {
            return;
        }

        // The cast gives access to the ItemEntity this mixin is applied to.
        ItemEntity self = (ItemEntity) (Object) this;
        ItemStack stack = self.getItem();
        if (stack.isEmpty()) {
            return;
        }

        ProgressionRestriction restriction = ProgressionLocksConfig.getRestriction(
                stack.getItem(), RestrictionType.PICKUP);
        // No PICKUP entry means this item is picked up normally.
        if (restriction == null) {
            return;
        }

        // Players who have the unlock run the original playerTouch.
        if (ProgressionManager.isUnlocked(player, restriction.progressionId())) {
            return;
        }

        // true shows the text on the action bar. The touch can fire again while the player stays
        // on the item, so the message can repeat.
        player.displayClientMessage(
                Component.literal("You have not unlocked: " + restriction.progressionId()),
                true);
        // Cancelling the void method skips all of playerTouch, so the item stays in the world.
        ci.cancel();
    }
}
