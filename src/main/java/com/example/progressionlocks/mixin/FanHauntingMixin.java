/*
 * Stops Create fans from haunting an item when that item has a C_HAUNTING restriction and the
 * player held responsible has not unlocked the required progression. Two head injections into
 * FanProcessing's static methods cover both routes: canProcess for loose item entities, which is
 * forced to false, and applyProcessing for stacks on belts or depots, which is forced to
 * doNothing. Each runs the same chain of early exits: empty stack, another fan type, no
 * restriction, client side, no server, no player, or already unlocked. Any exit leaves the
 * callback untouched so Create's own logic decides. Only a blocked case sends an action-bar
 * message and cancels.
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
 * The handlers are static because the targeted FanProcessing methods are static, and remap = false
 * keeps Create's method names exactly as written.
 */
@Mixin(FanProcessing.class)
public class FanHauntingMixin {

    /**
     * The original canProcess runs unless a value is set on cir, so every early return below means
     * Create decides as usual.
     */
    @Inject(method = "canProcess", at = @At("HEAD"), cancellable = true, remap = false)
    private static void progressionlocks$checkHaunting(
            ItemEntity entity,
            FanProcessingType type,
            CallbackInfoReturnable<Boolean> cir) {
        // An empty stack has no item to look up, so it is left to Create.
        if (entity == null || entity.getItem().isEmpty()) {
            return;
        }

        // The fan type is checked before the config lookup, so smoking and splashing fans pass
        // through this handler at no cost.
        if (type != AllFanProcessingTypes.HAUNTING) {
            return;
        }

        ProgressionRestriction restriction = ProgressionLocksConfig.getRestriction(
                entity.getItem().getItem(), RestrictionType.C_HAUNTING);
        // A null result means this item has no haunting lock, so it is never blocked here.
        if (restriction == null) {
            return;
        }

        // The decision and the message come only from the server, and on the client canProcess
        // keeps Create's result.
        if (entity.level().isClientSide()) {
            return;
        }

        var server = ServerLifecycleHooks.getCurrentServer();
        // With no running server there are no players to check, so processing goes ahead.
        if (server == null) return;

        // The first online player in the item's level within 64 blocks is held responsible, since
        // 64 * 64 = 4096 is compared against the squared distance. If nobody is in range,
        // processing is allowed.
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

        // The true flag puts the text on the action bar instead of in chat.
        player.displayClientMessage(
                Component.literal("You have not unlocked: " + restriction.progressionId()),
                true);

        // Setting a return value on this cancellable head inject skips the original method, so
        // Create reads false and leaves the entity unhaunted.
        cir.setReturnValue(false);
    }

    /**
     * The full descriptor pins the applyProcessing variant taking a TransportedItemStack, a Level
     * and a FanProcessingType, which is the belt and depot route.
     */
    @Inject(method = "applyProcessing(Lcom/simibubi/create/content/kinetics/belt/transport/TransportedItemStack;Lnet/minecraft/world/level/Level;Lcom/simibubi/create/content/kinetics/fan/processing/FanProcessingType;)Lcom/simibubi/create/content/kinetics/belt/behaviour/TransportedItemStackHandlerBehaviour$TransportedResult;",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void progressionlocks$checkHauntingDepot(
            TransportedItemStack transported,
            Level world,
            FanProcessingType type,
            CallbackInfoReturnable<TransportedItemStackHandlerBehaviour.TransportedResult> cir) {
        if (transported == null || transported.stack.isEmpty()) {
            return;
        }

        if (type != AllFanProcessingTypes.HAUNTING) {
            return;
        }

        ProgressionRestriction restriction = ProgressionLocksConfig.getRestriction(
                transported.stack.getItem(), RestrictionType.C_HAUNTING);
        if (restriction == null) {
            return;
        }

        // There is no entity here, so the passed world decides which side this is.
        if (world.isClientSide()) {
            return;
        }

        var server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        // There is no item position in this method, so the first player in the server's list is
        // checked, whatever their level or distance. An empty server lets the item be processed.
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

        // doNothing replaces Create's result for this pass, so no haunting output is produced from
        // the stack.
        cir.setReturnValue(TransportedItemStackHandlerBehaviour.TransportedResult.doNothing());
    }
}
