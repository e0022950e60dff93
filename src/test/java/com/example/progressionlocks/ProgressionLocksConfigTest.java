/*
 * Checks the restriction config the way a game start produces it. Before each test, ModLoader.load
 * runs against a new temporary game folder. A test then either starts again or rewrites
 * item_restrictions.json and calls ProgressionLocksConfig.load directly. The assertions fix the
 * expected rules: a first start writes an empty table and a reference text, a bad entry drops only
 * itself, a bad root empties the table, and lookups answer per item and restriction type.
 */
package com.example.progressionlocks;

import static com.example.progressionlocks.RestrictionType.BREAK;
import static com.example.progressionlocks.RestrictionType.CRAFT;
import static com.example.progressionlocks.RestrictionType.PICKUP;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.fml.loading.ModLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start and the config rules, through the stand-in loader as the game starts the mod. */
class ProgressionLocksConfigTest {

    /**
     * One valid entry that locks pickup and crafting of diamond behind the progression gems; the
     * tests use it as the known-good table.
     */
    private static final String GEMS = """
            {"values": {"minecraft:diamond": {"progression": "gems", "restrictions": ["PICKUP", "CRAFT"]}}}""";

    /**
     * An instance field, so JUnit makes a new folder for each test and each test begins with a
     * first start.
     */
    @TempDir
    Path gameDirectory;

    private Path configFile;

    @BeforeEach
    void start() throws Exception {
        ModLoader.load(gameDirectory);
        // The path where the tests expect the mod's file, under the game folder's config
        // directory; it is only resolved here, not created.
        configFile = gameDirectory.resolve("config/progressionlocks/item_restrictions.json");
    }

    /**
     * Files.writeString needs the parent folder to exist, so this relies on the start before each
     * test having made it.
     */
    private void reload(String json) throws Exception {
        Files.writeString(configFile, json);
        ProgressionLocksConfig.load();
    }

    /**
     * A short ID such as diamond takes the minecraft namespace through ResourceLocation.parse.
     */
    static Item item(String id) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
    }

    @Test
    void firstStartWritesBothFilesAndLaterStartsLoadTheEditedOne() throws Exception {
        // A first start must write an empty table in compact form, with no spaces.
        assertEquals("{\"values\":{}}", Files.readString(configFile));
        // The reference text of restriction names lies beside the config; C_WASHING, the last enum
        // constant, shows that the whole list was written.
        assertTrue(Files.readString(configFile.resolveSibling("types of restrictions.txt")).contains("C_WASHING"));

        Files.writeString(configFile, GEMS);
        // A second start must keep the edited file as it is and load it.
        ModLoader.load(gameDirectory);

        assertEquals(GEMS, Files.readString(configFile));
        assertEquals("gems", ProgressionLocksConfig.getRestriction(item("diamond"), PICKUP).progressionId());
    }

    @Test
    void aBadEntryIsSkippedAndTheEntriesAfterItStillLoad() throws Exception {
        // The first five entries each fail in a different way: a string instead of an object, an
        // ID with a space and capitals, an item missing from the registry, an unknown restriction
        // name (FLY), and a missing progression field. Only the diamond after them should load.
        reload("""
                {"values": {
                  "minecraft:stone": "BREAK",
                  "Not An ID": {"progression": "malformed", "restrictions": ["BREAK"]},
                  "minecraft:unobtainium": {"progression": "unknown_item", "restrictions": ["BREAK"]},
                  "minecraft:dirt": {"progression": "unknown_name", "restrictions": ["BREAK", "FLY"]},
                  "minecraft:oak_log": {"restrictions": ["BREAK"]},
                  "minecraft:diamond": {"progression": "gems", "restrictions": ["PICKUP", "CRAFT"]}
                }}""");

        // The dirt entry also lists the valid BREAK, yet no unknown_name appears: the whole entry
        // is dropped, not just FLY.
        assertEquals(Set.of("gems"), ProgressionLocksConfig.getProgressionIds());
        assertEquals(List.of(new ProgressionRestriction("gems", List.of(PICKUP, CRAFT))),
                ProgressionLocksConfig.getRestrictions(item("diamond")));
    }

    @Test
    void loadRebuildsTheTableAndABadRootLeavesItEmpty() throws Exception {
        // None of these roots holds a values object: an array, an object without values, and
        // values given as an array.
        for (String badRoot : List.of("[]", "{}", "{\"values\": []}")) {
            // Loading the good table first shows that each bad root clears a full table, not one
            // that was already empty.
            reload(GEMS);
            assertEquals(Set.of("gems"), ProgressionLocksConfig.getProgressionIds());
            reload(badRoot);
            assertEquals(Set.of(), ProgressionLocksConfig.getProgressionIds(), badRoot);
        }
    }

    @Test
    void lookUpsAnswerPerItemAndType() throws Exception {
        reload("""
                {"values": {
                  "minecraft:diamond": {"progression": "gems", "restrictions": ["PICKUP", "CRAFT"]},
                  "minecraft:iron_ingot": {"progression": "gems", "restrictions": ["CRAFT"]},
                  "minecraft:stone": {"progression": "stone_age", "restrictions": ["BREAK"]}
                }}""");

        assertEquals("gems", ProgressionLocksConfig.getRestriction(item("diamond"), CRAFT).progressionId());
        // Diamond lists only PICKUP and CRAFT, so BREAK must give null.
        assertNull(ProgressionLocksConfig.getRestriction(item("diamond"), BREAK));
        // An item with no entry must give an empty list, not null.
        assertEquals(List.of(), ProgressionLocksConfig.getRestrictions(item("dirt")));

        Set<String> progressionIds = ProgressionLocksConfig.getProgressionIds();
        assertEquals(Set.of("gems", "stone_age"), progressionIds);
        // The returned set must be the caller's own copy: clearing it must leave the next call's
        // answer unchanged, and a read-only view would throw here.
        progressionIds.clear();
        assertEquals(Set.of("gems", "stone_age"), ProgressionLocksConfig.getProgressionIds());
    }
}
