/*
 * Loads per-item progression restrictions from a JSON file in the game's config directory and
 * answers lookups about them for the rest of the mod. initialize must run first: it creates the
 * progressionlocks folder, writes a default empty config and a plain-text reference of restriction
 * names when either file is missing, records both paths, and then calls load. load rebuilds the
 * shared static RESTRICTIONS map from the file, and the getters only read that map, so every
 * lookup reflects the most recent load. Errors are logged rather than thrown, which can leave the
 * map empty or only partly filled.
 */
package com.example.progressionlocks;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * All members are static, so a single map and a single pair of paths serve every caller in the
 * process.
 */
public class ProgressionLocksConfig {

    /**
     * Maps each item to its restrictions in the order load read them from the file; getRestriction
     * depends on that order when an item has more than one entry.
     */
    private static final Map<Item, List<ProgressionRestriction>> RESTRICTIONS = new HashMap<>();
    /**
     * Set by initialize; until then load logs an error and loads nothing.
     */
    private static Path configFile;
    /**
     * Reference text for whoever edits the JSON; this class only ever writes it and never parses
     * it back.
     */
    private static Path restrictionsTypesFile;

    /**
     * Existing files are left untouched, so edits to them survive restarts, and createDirectories
     * does nothing when the folder already exists. An IOException from creating the folder or
     * either file is logged and skips the remaining steps, including load, so the map keeps
     * whatever it held before.
     */
    public static void initialize(Path configDirectory) {
        try {
            Path progressionLocksDirectory = configDirectory.resolve("progressionlocks");

            Files.createDirectories(progressionLocksDirectory);

            configFile = progressionLocksDirectory.resolve("item_restrictions.json");
            restrictionsTypesFile = progressionLocksDirectory.resolve("types of restrictions.txt");

            // A deleted config is regenerated as the empty default the next time initialize runs.
            if (!Files.exists(configFile)) {
                createDefaultConfig();
            }

            if (!Files.exists(restrictionsTypesFile)) {
                createRestrictionsTypesFile();
            }

            load();
        } catch (IOException e) {
            ProgressionLocks.LOGGER.error("Failed to initialize ProgressionLocks configuration.", e);
        }
    }

    /**
     * Writes {"values":{}}, the smallest shape load accepts, so a fresh install loads zero
     * restrictions and logs no warnings.
     */
    private static void createDefaultConfig() throws IOException {
        JsonObject root = new JsonObject();

        root.add("values", new JsonObject());

        // try-with-resources closes the writer before the log line, so the file is complete by the
        // time the message appears.
        try (Writer writer = Files.newBufferedWriter(configFile)) {
            writer.write(root.toString());
        }

        ProgressionLocks.LOGGER.info("Created ProgressionLocks configuration at {}", configFile);
    }

    /**
     * The text block strips its common leading indentation, so the written file starts at the left
     * margin.
     */
    private static void createRestrictionsTypesFile() throws IOException {
        String documentation = """
            ============================================================
            ProgressionLocks - Types of Restrictions
            ============================================================

            This file explains the restriction types available in
            ProgressionLocks.

            Restrictions are configured in:

            config/progressionlocks/item_restrictions.json


            ============================================================
            GENERAL RESTRICTIONS
            ============================================================

            BREAK
            ------------------------------------------------------------
            This prevents the player from breaking a block that has the
            specific restriction on it until its been unlocked




            PICKUP
            ------------------------------------------------------------
            Prevents the player from picking up the item until the
            specified progression has been unlocked.


            CRAFT
            ------------------------------------------------------------
            Prevents the player from crafting the item until the
            specified progression has been unlocked.


            HOLD
            ------------------------------------------------------------
            Prevents the player from holding the item until the
            specified progression has been unlocked.


            USE
            ------------------------------------------------------------
            Prevents the player from using the item until the
            specified progression has been unlocked.


            INSERT
            ------------------------------------------------------------
            Prevents the player from inserting the item into an
            external inventory until the specified progression has
            been unlocked.

            This applies to containers such as chests, barrels,
            furnaces, hoppers, shulker boxes, modded containers,
            and other external inventories.

            INSERT does not prevent moving an item back into the
            player's own inventory.


            PLACE
            ------------------------------------------------------------
            Prevents the player from placing the item until the
            specified progression has been unlocked.


            DEAD
            ------------------------------------------------------------
            W.I.P.

            DEAD will eventually be a catch-all restriction that
            marks an item as "dead" in your modpack.

            When implemented, it will automatically apply ALL
            restrictions to the item so you do not have to manually
            add a large list of restrictions.


            ============================================================
            CREATE RESTRICTIONS
            ============================================================

            Create-specific restrictions begin with C_.


            C_MILLSTONE_PROCESS
            ------------------------------------------------------------
            Prevents the item from being processed by a Create
            Millstone.


            C_MECHANICAL_MIXER_PROCESS
            ------------------------------------------------------------
            Prevents the item from being processed by a Create
            Mechanical Mixer.


            C_CRUSHING_WHEEL_PROCESS
            ------------------------------------------------------------
            Prevents the item from being processed by a Create
            Crushing Wheel.


            C_FUNNEL_INSERT
            ------------------------------------------------------------
            Prevents the item from being inserted through a
            Create Funnel.


            C_FUNNEL_EXTRACTION
            ------------------------------------------------------------
            Prevents the item from being extracted through a
            Create Funnel.


            C_TUNNEL_INSERT
            ------------------------------------------------------------
            Prevents the item from being inserted through a
            Create Brass Tunnel.


            C_MECHANICAL_ARM
            ------------------------------------------------------------
            Prevents the item from being moved by a Create
            Mechanical Arm.


            C_FANS
            ------------------------------------------------------------
            Prevents the item from being processed by Create fans.

            This is the general Create fan restriction and can be
            used to block all fan processing for an item.


            C_BLASTING
            ------------------------------------------------------------
            Prevents the item from being processed by Create fans
            using the blasting process.


            C_HAUNTING
            ------------------------------------------------------------
            Prevents the item from being processed by Create fans
            using the haunting process.


            C_SMOKING
            ------------------------------------------------------------
            Prevents the item from being processed by Create fans
            using the smoking process.


            C_WASHING
            ------------------------------------------------------------
            Prevents the item from being processed by Create fans
            using the washing process.


            ============================================================
            CONFIGURATION FORMAT
            ============================================================

            Each item is added inside the "values" object.

            Example:

            {
              "values": {
                "minecraft:diamond": {
                  "progression": "diamond_progression",
                  "restrictions": [
                    "PICKUP",
                    "CRAFT"
                  ]
                }
              }
            }


            ITEM ID
            ------------------------------------------------------------
            The item ID determines which item the restriction applies
            to.

            Vanilla example:

            "minecraft:diamond"

            Modded example:

            "create:andesite_alloy"


            PROGRESSION
            ------------------------------------------------------------
            The progression ID that must be unlocked before the
            restricted action is allowed.

            Example:

            "progression": "diamond_progression"


            RESTRICTIONS
            ------------------------------------------------------------
            A list of restriction types that will be applied to
            the item.

            Example:

            "restrictions": [
              "PICKUP",
              "CRAFT",
              "HOLD"
            ]


            ============================================================
            MULTIPLE RESTRICTIONS
            ============================================================

            Multiple restriction types can be placed on the same
            progression.

            Example:

            {
              "values": {
                "minecraft:diamond": {
                  "progression": "diamond_progression",
                  "restrictions": [
                    "PICKUP",
                    "CRAFT",
                    "HOLD",
                    "USE",
                    "INSERT"
                  ]
                }
              }
            }


            ============================================================
            MULTIPLE PROGRESSIONS
            ============================================================

            An item can have multiple restriction entries.

            Example:

            {
              "values": {
                "minecraft:diamond": {
                  "progression": "diamond_pickup",
                  "restrictions": [
                    "PICKUP"
                  ]
                }
              }
            }


            ============================================================
            IMPORTANT
            ============================================================

            Restriction names must match the names listed in this
            file exactly.

            General restrictions do not use C_.

            Create-specific restrictions use C_.


            ============================================================
            END OF PROGRESSIONLOCKS DOCUMENTATION
            ============================================================
            """;

        // writeString encodes as UTF-8 and creates the file or replaces its contents.
        Files.writeString(restrictionsTypesFile, documentation);

        ProgressionLocks.LOGGER.info("Created ProgressionLocks restriction documentation at {}", restrictionsTypesFile);
    }

    /**
     * Safe to call again after initialize to reload. The map is cleared first, so an entry removed
     * from the file disappears, and any early return or failure below leaves fewer restrictions,
     * or none, rather than the previous set.
     */
    public static void load() {
        RESTRICTIONS.clear();

        // Before initialize there is no path to read; because the map was already cleared, every
        // lookup then finds nothing.
        if (configFile == null) {
            ProgressionLocks.LOGGER.error("ProgressionLocks configuration has not been initialized.");
            return;
        }

        // Any exception in this block, including malformed JSON from the parser, is caught at the
        // end; entries added before the failure stay in the map.
        try (Reader reader = Files.newBufferedReader(configFile)) {
            JsonElement rootElement = JsonParser.parseReader(reader);

            if (!rootElement.isJsonObject()) {
                ProgressionLocks.LOGGER.error("ProgressionLocks configuration root must be an object.");
                return;
            }

            JsonObject root = rootElement.getAsJsonObject();

            // A missing or non-object values key stops loading altogether, unlike a bad individual
            // entry, which is only skipped.
            if (!root.has("values") || !root.get("values").isJsonObject()) {
                ProgressionLocks.LOGGER.warn("ProgressionLocks configuration must contain a 'values' object.");
                return;
            }

            JsonObject values = root.getAsJsonObject("values");

            // Each key is an item id and each value one restriction object. Different keys can
            // still name the same item: "diamond" and "minecraft:diamond" both parse to
            // minecraft:diamond, so that item ends up with two entries, listed in the order the
            // keys are visited.
            for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
                String itemIdString = entry.getKey();
                JsonElement valueElement = entry.getValue();

                // A value that is a string, number or array is logged and skipped; the rest of the
                // file still loads.
                if (!valueElement.isJsonObject()) {
                    ProgressionLocks.LOGGER.warn("Ignoring invalid restriction entry for '{}'.", itemIdString);
                    continue;
                }

                ResourceLocation itemId;

                // parse throws on characters that are not valid in a resource location, such as
                // uppercase letters, so such a key is skipped with a warning instead of aborting
                // the load.
                try {
                    itemId = ResourceLocation.parse(itemIdString);
                } catch (Exception e) {
                    ProgressionLocks.LOGGER.warn("Invalid item ID '{}' in ProgressionLocks configuration.", itemIdString);
                    continue;
                }

                // Ids that parse but name no registered item, for example from a mod that is not
                // installed, are skipped. Checking containsKey first matters because the item
                // registry returns its default entry rather than null for an unknown id.
                if (!BuiltInRegistries.ITEM.containsKey(itemId)) {
                    ProgressionLocks.LOGGER.warn("Unknown item '{}' in ProgressionLocks configuration.", itemId);
                    continue;
                }

                Item item = BuiltInRegistries.ITEM.get(itemId);

                JsonObject restrictionJson = valueElement.getAsJsonObject();

                // The codec turns the object into a ProgressionRestriction; success and failure
                // are handled by the two separate checks below, and a failure only logs a warning
                // and skips that item.
                DataResult<ProgressionRestriction> result = ProgressionRestriction.CODEC.parse(
                        JsonOps.INSTANCE,
                        restrictionJson
                );

                // computeIfAbsent creates an item's list on its first successful entry, so items
                // without restrictions never get a key and getRestrictions falls back to an empty
                // list for them.
                result.result().ifPresent(restriction -> {
                    RESTRICTIONS.computeIfAbsent(item, ignored -> new ArrayList<>()).add(restriction);

                    ProgressionLocks.LOGGER.info("Loaded restriction for {} -> progression '{}'",
                            itemId,
                            restriction.progressionId());
                });

                result.error().ifPresent(error ->
                        ProgressionLocks.LOGGER.warn("Failed to read restriction for '{}': {}",
                                itemId,
                                error.message())
                );
            }

            // Counts restrictions rather than items: if "diamond" and "minecraft:diamond" both
            // load, one item holds two entries and the total reported is 2.
            int restrictionCount = 0;

            for (List<ProgressionRestriction> restrictions : RESTRICTIONS.values()) {
                restrictionCount += restrictions.size();
            }

            ProgressionLocks.LOGGER.info("Loaded {} ProgressionLocks item restrictions.", restrictionCount);

        } catch (Exception e) {
            ProgressionLocks.LOGGER.error("Failed to load ProgressionLocks configuration.", e);
        }
    }

    /**
     * For a configured item this returns the stored list itself, otherwise the immutable
     * List.of(), so callers must not modify the result.
     */
    public static List<ProgressionRestriction> getRestrictions(Item item) {
        return RESTRICTIONS.getOrDefault(item, List.of());
    }

    /**
     * Scans the item's entries in load order and returns the first whose restriction collection
     * contains the type, or null when none does; the mixins treat null as no restriction. If two
     * entries for one item both list CRAFT, only the first one's progression is ever checked for
     * crafting.
     */
    public static ProgressionRestriction getRestriction(Item item, RestrictionType restrictionType) {
        for (ProgressionRestriction restriction : getRestrictions(item)) {
            if (restriction.restrictions().contains(restrictionType)) {
                return restriction;
            }
        }

        return null;
    }

    /**
     * Builds a new set on each call, so duplicates collapse: two items both gated by
     * diamond_progression yield a single id. The set is a snapshot and does not follow later
     * reloads.
     */
    public static Set<String> getProgressionIds() {
        Set<String> progressionIds = new HashSet<>();

        for (List<ProgressionRestriction> restrictions : RESTRICTIONS.values()) {
            for (ProgressionRestriction restriction : restrictions) {
                progressionIds.add(restriction.progressionId());
            }
        }

        return progressionIds;
    }
}
