/*
 * Stops a player from shift-clicking a CRAFT-restricted result out of the player inventory's 2x2
 * crafting grid until they have unlocked the required progression. The handler runs at the head of
 * InventoryMenu.quickMoveStack and only acts on slot index 0. It reads the result stack, looks up
 * its CRAFT restriction, and checks the player's unlocks. A blocked move returns EMPTY on both
 * sides, and the message is sent only from the server. This hook affects only quickMoveStack.
 */
package com.example.progressionlocks.mixin;

import com.example.progressionlocks.ProgressionLocksConfig;
import com.example.progressionlocks.ProgressionManager;
import com.example.progressionlocks.ProgressionRestriction;
import com.example.progressionlocks.RestrictionType;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(InventoryMenu.class)
public class InventoryMenuMixin {

    // Slot 0 in InventoryMenu is the result slot (output of the 2x2 crafting grid).
    // Cancelling with ItemStack.EMPTY blocks shift-clicking a locked result out of that slot.
    @Inject(method = "quickMoveStack", at = @At("HEAD"), cancellable = true, remap = false)
    private void progressionlocks$quickMoveStack(Player player, int index, CallbackInfoReturnable<ItemStack> cir) {
        // Any other slot index is left to the vanilla shift-click logic.
        if (index != 0) {
            return;
        }
        // The double cast lets the mixin reach the target instance. The result is read from slot 0
        // itself, not from a clicked copy.
        ItemStack stack = ((InventoryMenu) (Object) this).getSlot(0).getItem();
        if (stack.isEmpty()) {
            return;
        }
        ProgressionRestriction restriction = ProgressionLocksConfig.getRestriction(
                stack.getItem(), RestrictionType.CRAFT);
        if (restriction == null) {
            return;
        }
        // The unlock check runs on client and server alike, so both sides reach the same result.
        if (ProgressionManager.isUnlocked(player, restriction.progressionId())) {
            return;
        }
        // The message is sent once, from the server, while the cancellation below still applies on
        // both sides.
        if (!player.level().isClientSide()) {
            player.displayClientMessage(
                    Component.literal("You have not unlocked: " + restriction.progressionId()),
                    true);
        }
        // Returning EMPTY skips the vanilla move, so the result item stays in slot 0.
        cir.setReturnValue(ItemStack.EMPTY);
    }
}
