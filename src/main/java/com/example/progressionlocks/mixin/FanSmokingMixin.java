/*
 * Blocks Create fan smoking of items that carry a C_SMOKING restriction when the responsible
 * player lacks the matching unlock. Loose item entities are handled by a head inject into
 * canProcess, which is forced to false. Belt and depot stacks are handled by a head inject into
 * applyProcessing, which is forced to doNothing. Both handlers exit early, letting Create run
 * unchanged, on an empty stack, a non-smoking fan, an unrestricted item, the client side, a
 * missing server, no candidate player, or an unlocked player. A block shows an action-bar message
 * before cancelling.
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
 * remap = false on each inject keeps Create's method names as written, and the handlers are static
 * to match the static targets.
 */
@Mixin(FanProcessing.class)
public class FanSmokingMixin {

    /**
     * Leaving cir unset on every early return means Create's canProcess runs and decides normally.
     */
    @Inject(method = "canProcess", at = @At("HEAD"), cancellable = true, remap = false)
    private static void progressionlocks$checkSmoking(
            ItemEntity entity,
            FanProcessingType type,
            CallbackInfoReturnable<Boolean> cir) {
        // Empty stacks have no item to check.
        if (entity == null || entity.getItem().isEmpty()) {
            return;
        }

        // Only the SMOKING fan type is handled, so the other fan types skip the config lookup
        // entirely.
        if (type != AllFanProcessingTypes.SMOKING) {
            return;
        }

        ProgressionRestriction restriction = ProgressionLocksConfig.getRestriction(
                entity.getItem().getItem(), RestrictionType.C_SMOKING);
        // No C_SMOKING entry for the item means smoking is always allowed for it.
        if (restriction == null) {
            return;
        }

        // On the client canProcess keeps Create's answer, and only the server decides and
        // messages.
        if (entity.level().isClientSide()) {
            return;
        }

        var server = ServerLifecycleHooks.getCurrentServer();
        // Without a running server there is no player list, so the item is smoked as usual.
        if (server == null) return;

        // The first online player in the item's level within 64 blocks counts, using a squared
        // distance of 4096. With nobody nearby, the item is processed as usual.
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

        // true sends the text to the action bar, not to chat.
        player.displayClientMessage(
                Component.literal("You have not unlocked: " + restriction.progressionId()),
                true);

        // Giving the cancellable head inject a return value skips Create's body, so canProcess
        // reports false for this entity.
        cir.setReturnValue(false);
    }

    /**
     * The explicit descriptor selects the applyProcessing form that takes a TransportedItemStack,
     * a Level and a FanProcessingType, used for belts and depots.
     */
    @Inject(method = "applyProcessing(Lcom/simibubi/create/content/kinetics/belt/transport/TransportedItemStack;Lnet/minecraft/world/level/Level;Lcom/simibubi/create/content/kinetics/fan/processing/FanProcessingType;)Lcom/simibubi/create/content/kinetics/belt/behaviour/TransportedItemStackHandlerBehaviour$TransportedResult;",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void progressionlocks$checkSmokingDepot(
            TransportedItemStack transported,
            Level world,
            FanProcessingType type,
            CallbackInfoReturnable<TransportedItemStackHandlerBehaviour.TransportedResult> cir) {
        if (transported == null || transported.stack.isEmpty()) {
            return;
        }

        if (type != AllFanProcessingTypes.SMOKING) {
            return;
        }

        ProgressionRestriction restriction = ProgressionLocksConfig.getRestriction(
                transported.stack.getItem(), RestrictionType.C_SMOKING);
        if (restriction == null) {
            return;
        }

        // The world argument stands in for the missing entity when telling server from client.
        if (world.isClientSide()) {
            return;
        }

        var server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        // No position is passed to this method, so the first player in the server's list is used
        // regardless of level or distance. With nobody online the stack is smoked.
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

        // Returning doNothing replaces Create's result for this pass, so no smoked output comes
        // from the stack.
        cir.setReturnValue(TransportedItemStackHandlerBehaviour.TransportedResult.doNothing());
    }
}
