/*
 * Prevents Create fans from washing an item that has a C_WASHING restriction when the responsible
 * player has not unlocked it. Create names the water fan type SPLASHING, and that is the type
 * compared here. Two static head injects into FanProcessing cover loose entities through
 * canProcess, which returns false when blocked, and belt or depot stacks through applyProcessing,
 * which returns doNothing. Both share the same early exits, and each leaves Create's original
 * method to run. A blocked case shows an action-bar message and cancels.
 */
package com.example.progressionlocks.mixin;

import com.example.progressionlocks.ProgressionLocksConfig;
import com.example.progressionlocks.ProgressionManager;
import com.example.progressionlocks.ProgressionRestriction;
import com.example.progressionlocks.RestrictionType;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.kinetics.fan.processing.AllFanProcessingTypes;
import com.simibubi.create.content.kinetics.fan.processing.FanProcessing;
import com.simibubi.create.content.kinetics.fan.processing.FanProcessingType;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Handlers are static like their FanProcessing targets, and remap = false keeps Create's method
 * names unchanged.
 */
@Mixin(FanProcessing.class)
public class FanWashingMixin {

    /**
     * Every return below that leaves cir unset lets Create's canProcess run normally.
     */
    @Inject(method = "canProcess", at = @At("HEAD"), cancellable = true, remap = false)
    private static void progressionlocks$checkWashing(
            ItemEntity entity,
            FanProcessingType type,
            CallbackInfoReturnable<Boolean> cir) {
        // An empty stack has nothing to restrict.
        if (entity == null || entity.getItem().isEmpty()) {
            return;
        }

        // The fan type is SPLASHING, but the restriction looked up below is C_WASHING.
        if (type != AllFanProcessingTypes.SPLASHING) {
            return;
        }

        ProgressionRestriction restriction = ProgressionLocksConfig.getRestriction(
                entity.getItem().getItem(), RestrictionType.C_WASHING);
        // Items without a C_WASHING entry are never blocked by this handler.
        if (restriction == null) {
            return;
        }

        // Only the server decides and messages. The client keeps Create's result.
        if (entity.level().isClientSide()) {
            return;
        }

        var server = ServerLifecycleHooks.getCurrentServer();
        // No running server means no players to check, so washing proceeds.
        if (server == null) return;

        // Responsibility falls to the first online player in the item's level within 64 blocks,
        // checked against a squared distance of 4096. With no one in range, washing is allowed.
        ServerPlayer player = server.getPlayerList().getPlayers().stream()
                .filter(p -> p.level() == entity.level() && p.distanceToSqr(entity) <= 64 * 64)
                .findFirst()
                .orElse(null);

        if (player == null) {
            return;
        }

        if (ProgressionManager.isUnlocked(player, restriction.progressionId())) {
            return;
        }

        // true routes the message to the action bar.
        player.displayClientMessage(
                Component.literal("You have not unlocked: " + restriction.progressionId()),
                true);

        // Setting the value cancels Create's canProcess, so this entity is reported as not
        // washable.
        cir.setReturnValue(false);
    }

    /**
     * The descriptor names the applyProcessing variant taking a TransportedItemStack, a Level and
     * a FanProcessingType, which handles belts and depots.
     */
    @Inject(method = "applyProcessing(Lcom/simibubi/create/content/kinetics/belt/transport/TransportedItemStack;Lnet/minecraft/world/level/Level;Lcom/simibubi/create/content/kinetics/fan/processing/FanProcessingType;)Lcom/simibubi/create/content/kinetics/belt/behaviour/TransportedItemStackHandlerBehaviour$TransportedResult;",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void progressionlocks$checkWashingDepot(
            TransportedItemStack transported,
            Level world,
            FanProcessingType type,
            CallbackInfoReturnable<TransportedItemStackHandlerBehaviour.TransportedResult> cir) {
        if (transported == null || transported.stack.isEmpty()) {
            return;
        }

        if (type != AllFanProcessingTypes.SPLASHING) {
            return;
        }

        ProgressionRestriction restriction = ProgressionLocksConfig.getRestriction(
                transported.stack.getItem(), RestrictionType.C_WASHING);
        if (restriction == null) {
            return;
        }

        // With no entity available, the passed world tells server from client.
        if (world.isClientSide()) {
            return;
        }

        var server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        // This method carries no item position, so the first player in the server's list is
        // checked whatever their level or distance. If nobody is online, washing goes ahead.
        ServerPlayer player = server.getPlayerList().getPlayers().stream()
                .findFirst()
                .orElse(null);

        if (player == null) {
            return;
        }

        if (ProgressionManager.isUnlocked(player, restriction.progressionId())) {
            return;
        }

        player.displayClientMessage(
                Component.literal("You have not unlocked: " + restriction.progressionId()),
                true);

        // doNothing replaces Create's result for this pass, so no washed output is made from the
        // stack.
        cir.setReturnValue(TransportedItemStackHandlerBehaviour.TransportedResult.doNothing());
    }
}
