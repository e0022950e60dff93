package com.example.progressionlocks;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

/**
 * The restriction names accepted in item_restrictions.json, in the order that the reference text
 * lists them. Only some of them are enforced by a mixin; the others are accepted so that a config
 * written against the reference text loads.
 */
public enum RestrictionType {
    /**
     * Each constant's name is the exact string a config uses, so renaming one makes configs with
     * the old name fail.
     */
    BREAK,
    PICKUP,
    CRAFT,
    HOLD,
    USE,
    INSERT,
    PLACE,
    DEAD,
    C_MILLSTONE_PROCESS,
    C_MECHANICAL_MIXER_PROCESS,
    C_CRUSHING_WHEEL_PROCESS,
    C_FUNNEL_INSERT,
    C_FUNNEL_EXTRACTION,
    C_TUNNEL_INSERT,
    C_MECHANICAL_ARM,
    C_FANS,
    C_BLASTING,
    C_HAUNTING,
    C_SMOKING,
    /**
     * The mixin tests pair this name with Create's SPLASHING fan type.
     */
    C_WASHING;

    /**
     * Names must match exactly, as the reference text says. An unknown name is a DataResult error
     * rather than an exception, so the config can log it and skip only that entry.
     */
    public static final Codec<RestrictionType> CODEC =
            Codec.STRING.comapFlatMap(RestrictionType::byName, RestrictionType::name);

    /**
     * Case-sensitive: "break" is rejected even though BREAK exists.
     */
    private static DataResult<RestrictionType> byName(String name) {
        for (RestrictionType type : values()) {
            if (type.name().equals(name)) {
                return DataResult.success(type);
            }
        }

        return DataResult.error(() -> "Unknown restriction type '" + name + "'");
    }
}
