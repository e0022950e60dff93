/*
 * Keeps a CRAFT-restricted result from leaving a ResultSlot through two slot operations: mayPickup
 * answers false and remove hands back an empty stack while the player lacks the progression. Both
 * read the slot's current item, look it up in ProgressionLocksConfig, consult ProgressionManager
 * only on the server side, and show the progression id when they refuse.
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

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ResultSlot.class)
public class CraftingResultSlotMixin {

    /**
     * The slot's own player; remove relies on it because that method receives no player argument.
     */
    @Shadow @Final private Player player;

    @Inject(
            method = "mayPickup",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void progressionlocks$mayPickup(Player player, CallbackInfoReturnable<Boolean> cir) {

        if (player.level().isClientSide()) return;

        // Casting through Object lets the mixin call the target class's getItem on this same slot.
        ItemStack stack = ((ResultSlot)(Object)this).getItem();

        if (stack.isEmpty()) return;

        ProgressionRestriction restriction =
                ProgressionLocksConfig.getRestriction(stack.getItem(), RestrictionType.CRAFT);

        if (restriction == null) return;

        if (!ProgressionManager.isUnlocked(player, restriction.progressionId())) {

            player.displayClientMessage(
                    Component.literal("You have not unlocked: " + restriction.progressionId()),
                    true
            );

            // False leaves the result in the slot; when the player is unlocked nothing is set and
            // the target method decides as usual.
            cir.setReturnValue(false);
        }
    }

    @Inject(
            method = "remove",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void progressionlocks$remove(int amount, CallbackInfoReturnable<ItemStack> cir) {

        if (player.level().isClientSide()) return;

        ItemStack stack = ((ResultSlot)(Object)this).getItem();

        if (stack.isEmpty()) return;

        ProgressionRestriction restriction =
                ProgressionLocksConfig.getRestriction(stack.getItem(), RestrictionType.CRAFT);

        if (restriction == null) return;

        if (!ProgressionManager.isUnlocked(player, restriction.progressionId())) {

            player.displayClientMessage(
                    Component.literal("You have not unlocked: " + restriction.progressionId()),
                    true
            );

            // Returning ItemStack.EMPTY means nothing is split off, so the result stays in the
            // slot.
            cir.setReturnValue(ItemStack.EMPTY);
        }
    }
}
