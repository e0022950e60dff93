/*
 * Blocks Create fan blasting of items that carry a C_BLASTING restriction when the chosen player
 * has not unlocked its progression. One hook covers loose item entities in canProcess, the other
 * covers stacks on belts and depots in applyProcessing. Each returns early for other fan types,
 * unrestricted items, the client side and a missing server, then picks a player and, if that
 * player lacks the progression, messages them and makes the call report no processing.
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
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FanProcessing.class)
public class FanBlastingMixin {

    @Inject(
            method = "canProcess",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void progressionlocks$checkBlasting(ItemEntity entity, FanProcessingType type, CallbackInfoReturnable<Boolean> cir) {

        // Null entities and empty stacks pass straight through so Create's own code decides.
        if (entity == null || entity.getItem().isEmpty()) return;

        // Compares by identity against the BLASTING constant; smoking, washing and haunting fall
        // through unchanged.
        if (type != AllFanProcessingTypes.BLASTING) return;

        ProgressionRestriction restriction = ProgressionLocksConfig.getRestriction(
                entity.getItem().getItem(),
                RestrictionType.C_BLASTING
        );

        // The config lookup comes before the server and player search, so unrestricted items leave
        // without scanning players.
        if (restriction == null) return;

        if (entity.level().isClientSide()) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        // First player in the item's level within 64 blocks of it
        ServerPlayer player = server.getPlayerList().getPlayers().stream()
                .filter(p -> p.level() == entity.level() && p.distanceToSqr(entity) <= 4096.0)
                .findFirst()
                .orElse(null);

        // With nobody in range, blasting proceeds as normal.
        if (player == null) return;

        if (ProgressionManager.isUnlocked(player, restriction.progressionId())) {
            return;
        }

        player.displayClientMessage(
                Component.literal("You have not unlocked: " + restriction.progressionId()),
                true
        );

        // False tells Create the item cannot be processed, so it stays as it is.
        cir.setReturnValue(false);
    }

    /**
     * The full descriptor picks the applyProcessing overload that takes a TransportedItemStack, a
     * Level and a FanProcessingType.
     */
    @Inject(
            method = "applyProcessing(Lcom/simibubi/create/content/kinetics/belt/transport/TransportedItemStack;Lnet/minecraft/world/level/Level;Lcom/simibubi/create/content/kinetics/fan/processing/FanProcessingType;)Lcom/simibubi/create/content/kinetics/belt/behaviour/TransportedItemStackHandlerBehaviour$TransportedResult;",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void progressionlocks$checkBlastingDepot(TransportedItemStack transported, Level world, FanProcessingType type, CallbackInfoReturnable<TransportedItemStackHandlerBehaviour.TransportedResult> cir) {

        // Same early exits as the item-entity hook, applied to the stack carried by the belt or
        // depot.
        if (transported == null || transported.stack.isEmpty()) return;

        // Only blasting is gated here; the other fan types have their own mixins.
        if (type != AllFanProcessingTypes.BLASTING) return;

        ProgressionRestriction restriction = ProgressionLocksConfig.getRestriction(
                transported.stack.getItem(),
                RestrictionType.C_BLASTING
        );

        if (restriction == null) return;

        if (world.isClientSide()) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        // Transported items carry no player, so the first online player is checked
        ServerPlayer player = server.getPlayerList().getPlayers().stream()
                .findFirst()
                .orElse(null);

        // On an empty server, blasting on belts and depots proceeds.
        if (player == null) return;

        if (ProgressionManager.isUnlocked(player, restriction.progressionId())) {
            return;
        }

        player.displayClientMessage(
                Component.literal("You have not unlocked: " + restriction.progressionId()),
                true
        );

        // doNothing() is returned in place of the processing result, so the transported stack is
        // left as it was.
        cir.setReturnValue(TransportedItemStackHandlerBehaviour.TransportedResult.doNothing());
    }
}
