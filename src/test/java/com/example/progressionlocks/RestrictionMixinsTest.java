/*
 * Drives each enforced action through game calls and checks three things: the locked action is
 * refused, the player's action bar names the missing progression, and adding that progression as a
 * tag lets the action through. One config is written and loaded once for the whole class. Each
 * test then gets a new level and player, and a new server holding that player is made current.
 * Items with no restriction for an action serve as controls, and a client-side level shows which
 * checks run there.
 */
package com.example.progressionlocks;

import static com.example.progressionlocks.ProgressionLocksConfigTest.item;
import static com.simibubi.create.content.kinetics.fan.processing.AllFanProcessingTypes.BLASTING;
import static com.simibubi.create.content.kinetics.fan.processing.AllFanProcessingTypes.HAUNTING;
import static com.simibubi.create.content.kinetics.fan.processing.AllFanProcessingTypes.SMOKING;
import static com.simibubi.create.content.kinetics.fan.processing.AllFanProcessingTypes.SPLASHING;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.kinetics.fan.processing.FanProcessing;
import com.simibubi.create.content.kinetics.fan.processing.FanProcessingType;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.ModLoader;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each restricted action, through the mixins that the stand-in loader applied: refused while the
 * progression is locked, allowed once the player carries it as a tag.
 */
class RestrictionMixinsTest {

    /**
     * Every placement and break in these tests targets this one block position.
     */
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    /** Each fan type's locked item; all four are unlocked by "fans". */
    private static final Map<FanProcessingType, String> FAN_LOCKED_ITEMS = Map.of(
            BLASTING, "raw_iron", HAUNTING, "iron_ingot", SMOKING, "oak_log", SPLASHING, "dirt");

    @TempDir
    static Path gameDirectory;

    /**
     * JUnit makes a new test instance for each method, so each test gets a new level and player,
     * and tags added in one test do not carry over.
     */
    private final ServerLevel level = new ServerLevel();
    private final ServerPlayer player = new ServerPlayer(level);

    @BeforeAll
    static void start() throws Exception {
        // The folder is made first so the config is already in place at the first start, which
        // must then load it rather than write an empty table.
        Path configDirectory = Files.createDirectories(gameDirectory.resolve("config/progressionlocks"));
        Files.writeString(configDirectory.resolve("item_restrictions.json"), """
                {"values": {
                  "minecraft:diamond": {"progression": "gems", "restrictions": ["PICKUP", "CRAFT"]},
                  "minecraft:stone": {"progression": "stone_age", "restrictions": ["BREAK", "PLACE"]},
                  "minecraft:raw_iron": {"progression": "fans", "restrictions": ["C_BLASTING"]},
                  "minecraft:iron_ingot": {"progression": "fans", "restrictions": ["C_HAUNTING"]},
                  "minecraft:oak_log": {"progression": "fans", "restrictions": ["C_SMOKING"]},
                  "minecraft:dirt": {"progression": "fans", "restrictions": ["C_WASHING"]}
                }}""");
        ModLoader.load(gameDirectory);
    }

    @BeforeEach
    void joinServer() {
        MinecraftServer server = new MinecraftServer();
        // The fan calls receive no player, yet the fan test expects the message on this player's
        // action bar, so the player is expected to be reached through this current server.
        server.getPlayerList().getPlayers().add(player);
        ServerLifecycleHooks.setCurrentServer(server);
    }

    private static ItemStack stack(String id) {
        return new ItemStack(item(id), 1);
    }

    /** A 2x2 grid crafting the item from one raw_iron. */
    private static InventoryMenu grid(Player owner, String result) {
        // As the tests read the menu, slot 0 is the result slot and slot 1 holds the single
        // raw_iron ingredient.
        return new InventoryMenu(owner, stack(result), List.of(stack("raw_iron")));
    }

    private static InteractionResult place(Level level, Player player, ItemStack stack) {
        // The item must be a BlockItem or the cast throws; a null player stands for a placement
        // that no player makes.
        return ((BlockItem) stack.getItem()).place(new BlockPlaceContext(level, player, stack, POS));
    }

    @Test
    void breakingALockedBlockIsRefusedUntilUnlocked() {
        ServerPlayerGameMode gameMode = new ServerPlayerGameMode(player);
        place(level, null, stack("dirt"));
        // Dirt has no entry, so this break is a control showing that the game mode breaks blocks
        // at all.
        assertTrue(gameMode.destroyBlock(POS));

        place(level, null, stack("stone"));
        // Stone locks BREAK, so the break fails, the block stays and the message names stone_age.
        assertFalse(gameMode.destroyBlock(POS));
        assertNotNull(level.getBlockState(POS));
        assertEquals("You have not unlocked: stone_age", player.actionBar);

        player.addTag("stone_age");
        assertTrue(gameMode.destroyBlock(POS));
        // Once the tag is added, the break succeeds, and getBlockState reports the emptied
        // position as null.
        assertNull(level.getBlockState(POS));
    }

    @Test
    void aLockedItemStaysOnTheGroundUntilUnlocked() {
        // Stone locks only BREAK and PLACE, so picking it up goes through and empties the entity's
        // stack.
        ItemEntity stone = new ItemEntity(level, 1, 0, 0, stack("stone"));
        stone.playerTouch(player);
        assertTrue(stone.getItem().isEmpty());

        ItemEntity diamond = new ItemEntity(level, 1, 0, 0, stack("diamond"));
        diamond.playerTouch(player);
        assertFalse(diamond.getItem().isEmpty());
        // The inventory holds only the stone picked up before; the refused diamond did not join
        // it.
        assertEquals(1, player.inventory.size());
        assertEquals("You have not unlocked: gems", player.actionBar);

        player.addTag("gems");
        diamond.playerTouch(player);
        assertTrue(diamond.getItem().isEmpty());
    }

    @Test
    void aLockedCraftingResultCanNeitherBeTakenNorShiftClickedUntilUnlocked() {
        InventoryMenu menu = grid(player, "diamond");
        ResultSlot slot = (ResultSlot) menu.getSlot(0);
        // A locked result refuses on every path: mayPickup is false and remove gives an empty
        // stack.
        assertFalse(slot.mayPickup(player));
        assertTrue(slot.remove(1).isEmpty());
        // onTake is given the stack still in the result slot, and the ingredient in slot 1 must
        // stay unused.
        slot.onTake(player, slot.getItem());
        assertFalse(menu.getSlot(1).getItem().isEmpty());
        // Shift-click from the result slot must move nothing, so the inventory stays empty.
        assertTrue(menu.quickMoveStack(player, 0).isEmpty());
        assertTrue(player.inventory.isEmpty());
        assertEquals("You have not unlocked: gems", player.actionBar);
        // Stone is not locked for CRAFT, so the shift-click guard must not refuse other results.
        assertFalse(grid(player, "stone").quickMoveStack(player, 0).isEmpty());

        player.addTag("gems");
        assertTrue(slot.mayPickup(player));
        // Once unlocked, a click takes the diamond and onTake uses up the ingredient.
        ItemStack taken = slot.remove(1);
        assertSame(item("diamond"), taken.getItem());
        slot.onTake(player, taken);
        assertTrue(menu.getSlot(1).getItem().isEmpty());
        // A new grid is needed for shift-click because the first grid's result has already been
        // taken.
        assertSame(item("diamond"), grid(player, "diamond").quickMoveStack(player, 0).getItem());
    }

    @Test
    void aLockedBlockIsNotPlacedByAPlayerUntilUnlocked() {
        assertEquals(InteractionResult.SUCCESS, place(level, player, stack("dirt")));

        ItemStack stone = stack("stone");
        // A refused placement returns FAIL, leaves the earlier dirt at POS and keeps the stack's
        // count at 1.
        assertEquals(InteractionResult.FAIL, place(level, player, stone));
        assertSame(item("dirt"), level.getBlockState(POS).getBlock().asItem());
        assertEquals(1, stone.getCount());
        assertEquals("You have not unlocked: stone_age", player.actionBar);
        // A placement with no player is never refused, even for a locked item.
        assertEquals(InteractionResult.SUCCESS, place(level, null, stack("stone")));

        player.addTag("stone_age");
        assertEquals(InteractionResult.SUCCESS, place(level, player, stone));
        // After unlocking, the same stack is placed and its one item is used up.
        assertEquals(0, stone.getCount());
    }

    @Test
    void eachFanRefusesItsOwnLockedItemOnTheGroundAndOnABeltUntilUnlocked() {
        // Each fan type is tried with all four items, so an item locked for one type must still
        // pass the other three; the label names the type and item of a failing pair.
        FAN_LOCKED_ITEMS.forEach((type, lockedItem) -> {
            for (String id : FAN_LOCKED_ITEMS.values()) {
                boolean locked = id.equals(lockedItem);
                String what = type + " " + id;
                // The two checks run in opposite senses: canProcess is true when the item is
                // allowed, while didNothing is true when it is refused.
                assertEquals(!locked, FanProcessing.canProcess(new ItemEntity(level, 10, 0, 0, stack(id)), type), what);
                assertEquals(locked, FanProcessing.applyProcessing(new TransportedItemStack(stack(id)), level, type)
                        .didNothing(), what);
            }
        });
        // The message is checked once, after the loop, and holds the progression of the last
        // refusal.
        assertEquals("You have not unlocked: fans", player.actionBar);

        player.addTag("fans");
        FAN_LOCKED_ITEMS.forEach((type, id) -> {
            assertTrue(FanProcessing.canProcess(new ItemEntity(level, 10, 0, 0, stack(id)), type));
            assertFalse(FanProcessing.applyProcessing(new TransportedItemStack(stack(id)), level, type).didNothing());
        });
    }

    @Test
    void aFanProcessesADroppedItemWithNobodyWithin64Blocks() {
        FAN_LOCKED_ITEMS.forEach((type, id) -> {
            assertFalse(FanProcessing.canProcess(new ItemEntity(level, 64, 0, 0, stack(id)), type));
            assertTrue(FanProcessing.canProcess(new ItemEntity(level, 65, 0, 0, stack(id)), type));
        });
    }

    @Test
    void theClientNeverRefusesButForTheShiftClickGuard() {
        // Level(true) makes a client-side level. On it, a locked item with no tag must still be
        // picked up, crafted by click, placed and processed by both fan paths.
        Level client = new Level(true);
        Player clientPlayer = new Player(client);

        ItemEntity diamond = new ItemEntity(client, 1, 0, 0, stack("diamond"));
        diamond.playerTouch(clientPlayer);
        assertTrue(diamond.getItem().isEmpty());

        ResultSlot slot = (ResultSlot) grid(clientPlayer, "diamond").getSlot(0);
        assertTrue(slot.mayPickup(clientPlayer));
        assertFalse(slot.remove(1).isEmpty());
        InventoryMenu menu = grid(clientPlayer, "diamond");
        menu.getSlot(0).onTake(clientPlayer, stack("diamond"));
        assertTrue(menu.getSlot(1).getItem().isEmpty());

        // Stone locks PLACE on the server, yet on the client the placement succeeds.
        assertEquals(InteractionResult.SUCCESS, place(client, clientPlayer, stack("stone")));
        FAN_LOCKED_ITEMS.forEach((type, id) -> {
            assertTrue(FanProcessing.canProcess(new ItemEntity(client, 1, 0, 0, stack(id)), type));
            assertFalse(FanProcessing.applyProcessing(new TransportedItemStack(stack(id)), client, type).didNothing());
        });
        assertNull(clientPlayer.actionBar);

        // Only the shift-click guard still refuses on the client, and even then it sends no
        // message.
        assertTrue(grid(clientPlayer, "diamond").quickMoveStack(clientPlayer, 0).isEmpty());
        assertNull(clientPlayer.actionBar);
    }
}
