/*
 * Stops a server player from breaking a block whose item form has a BREAK restriction until that
 * player has unlocked its progression. It runs at the start of ServerPlayerGameMode.destroyBlock,
 * looks the block's item up through ProgressionLocksConfig, asks ProgressionManager about the
 * player, and on refusal shows the progression id and reports the break as failed.
 */
package com.example.progressionlocks.mixin;

import com.example.progressionlocks.ProgressionLocksConfig;
import com.example.progressionlocks.ProgressionManager;
import com.example.progressionlocks.ProgressionRestriction;
import com.example.progressionlocks.RestrictionType;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayerGameMode.class)
public abstract class BreakBlockMixin {

    @Shadow protected ServerPlayer player;
    @Shadow protected ServerLevel level;

    @Inject(
            method = "destroyBlock",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void progressionlocks$checkBlockBreak(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // The state is read before any destruction happens, so it still describes the block being
        // broken.
        BlockState blockState = level.getBlockState(pos);
        Item item = blockState.getBlock().asItem();

        if (item == null) return;

        ProgressionRestriction restriction =
                ProgressionLocksConfig.getRestriction(item, RestrictionType.BREAK);

        if (restriction == null) return;

        if (ProgressionManager.isUnlocked(player, restriction.progressionId())) return;

        // Passing true shows the text in the action bar above the hotbar instead of in chat.
        player.displayClientMessage(
                Component.literal("You have not unlocked: " + restriction.progressionId()),
                true
        );

        // Setting a return value cancels destroyBlock, so the block stays in place and the caller
        // sees false.
        cir.setReturnValue(false);
    }
}
