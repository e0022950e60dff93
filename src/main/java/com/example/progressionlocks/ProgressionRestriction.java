package com.example.progressionlocks;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

/**
 * One entry of item_restrictions.json: the progression that unlocks the item and the actions that
 * stay refused until then.
 */
public record ProgressionRestriction(String progressionId, List<RestrictionType> restrictions) {

    /**
     * Both fields are required, so a missing progression or one unknown restriction name fails the
     * whole entry.
     */
    public static final Codec<ProgressionRestriction> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("progression").forGetter(ProgressionRestriction::progressionId),
            RestrictionType.CODEC.listOf().fieldOf("restrictions").forGetter(ProgressionRestriction::restrictions)
    ).apply(instance, ProgressionRestriction::new));
}
