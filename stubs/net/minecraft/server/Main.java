// Stand-in for Minecraft's dedicated server: it loads the mods, then one player online acts out the
// lines of standard input, and each outcome is printed.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.kinetics.fan.processing.AllFanProcessingTypes;
import com.simibubi.create.content.kinetics.fan.processing.FanProcessing;
import com.simibubi.create.content.kinetics.fan.processing.FanProcessingType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.neoforged.fml.loading.ModLoader;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class Main {

    private static final BlockPos POS = new BlockPos(0, 64, 0);
    private static final Map<String, FanProcessingType> FANS = Map.of(
            "blasting", AllFanProcessingTypes.BLASTING,
            "haunting", AllFanProcessingTypes.HAUNTING,
            "smoking", AllFanProcessingTypes.SMOKING,
            "washing", AllFanProcessingTypes.SPLASHING);

    /** The only argument is the game folder. */
    public static void main(String[] args) throws Exception {
        // Unlike the game's dedicated server, no world is loaded or generated: start-up ends once
        // the mods load, and one player is made in code with no connection.
        ModLoader.load(Path.of(args[0]));
        ServerLevel level = new ServerLevel();
        ServerPlayer player = new ServerPlayer(level);
        MinecraftServer server = new MinecraftServer();
        server.getPlayerList().getPlayers().add(player);
        ServerLifecycleHooks.setCurrentServer(server);
        System.out.println("Server started, one player online. Actions: tag <progression>, break <item>, "
                + "place <item>, pickup <item>, craft <item>, fan <blasting|haunting|smoking|washing> <item> [distance], stop");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Unlike the game's server console, which runs commands, this loop reads only the action
        // words above; stop or the end of input ends it.
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            String[] words = line.trim().split("\\s+");
            String action = words[0];
            int itemWord = action.equals("fan") ? 2 : 1;
            if (action.equals("tag") && words.length > 1) {
                // The tag is added to the player directly, where the game's server would add it
                // through the /tag command.
                player.addTag(words[1]);
                System.out.println("Added tag '" + words[1] + "' to the player");
                continue;
            }
            Item item = words.length > itemWord ? item(words[itemWord]) : null;
            if (item == null) {
                System.out.println("Unknown action or item: " + line);
            } else if (action.equals("break") && item instanceof BlockItem blockItem) {
                // Set the block by a placement with no player, then break it as the player.
                blockItem.place(new BlockPlaceContext(level, null, new ItemStack(item, 1), POS));
                new ServerPlayerGameMode(player).destroyBlock(POS);
                System.out.println(level.getBlockState(POS) == null ? "break: the block is broken" : "break: refused, the block stays");
            } else if (action.equals("place") && item instanceof BlockItem blockItem) {
                level.setBlock(POS, null);
                ItemStack hand = new ItemStack(item, 1);
                System.out.println("place: " + blockItem.place(new BlockPlaceContext(level, player, hand, POS))
                        + (level.getBlockState(POS) == null ? ", no block placed, " : ", the block is placed, ")
                        + hand.getCount() + " left in hand");
            } else if (action.equals("pickup")) {
                ItemEntity entity = new ItemEntity(level, 1, 0, 0, new ItemStack(item, 1));
                entity.playerTouch(player);
                System.out.println(entity.getItem().isEmpty() ? "pickup: the item is in the inventory" : "pickup: refused, the item stays on the ground");
            } else if (action.equals("craft")) {
                craft(player, new ItemStack(item, 1));
            } else if (action.equals("fan") && FANS.containsKey(words[1])) {
                FanProcessingType type = FANS.get(words[1]);
                double distance = words.length > 3 ? Double.parseDouble(words[3]) : 1;
                boolean dropped = FanProcessing.canProcess(new ItemEntity(level, distance, 0, 0, new ItemStack(item, 1)), type);
                boolean belt = !FanProcessing.applyProcessing(new TransportedItemStack(new ItemStack(item, 1)), level, type).didNothing();
                System.out.println("fan " + words[1] + ": dropped item " + (dropped ? "processed" : "not processed")
                        + ", on a belt " + (belt ? "processed" : "not processed"));
            } else {
                System.out.println("Unknown action or item: " + line);
            }
        }
        ServerLifecycleHooks.setCurrentServer(null);
    }

    /** Null for an unknown or malformed ID. */
    private static Item item(String id) {
        try {
            return BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The result of a 2x2 grid of four ingredients is taken by a click, then afresh by a shift-click. */
    private static void craft(ServerPlayer player, ItemStack result) {
        InventoryMenu menu = newGrid(player, result);
        ResultSlot slot = (ResultSlot) menu.getSlot(0);
        ItemStack taken = slot.mayPickup(player) ? slot.remove(result.getCount()) : ItemStack.EMPTY;
        if (!taken.isEmpty()) {
            player.inventory.add(taken);
            slot.onTake(player, taken);
        }
        System.out.println("craft by click: " + outcome(menu, taken));
        menu = newGrid(player, new ItemStack(result.getItem(), result.getCount()));
        System.out.println("craft by shift-click: " + outcome(menu, menu.quickMoveStack(player, 0)));
    }

    private static InventoryMenu newGrid(ServerPlayer player, ItemStack result) {
        Item ingredient = item("raw_iron");
        return new InventoryMenu(player, result, List.of(new ItemStack(ingredient, 1), new ItemStack(ingredient, 1),
                new ItemStack(ingredient, 1), new ItemStack(ingredient, 1)));
    }

    private static String outcome(InventoryMenu menu, ItemStack taken) {
        int left = 0;
        for (int index = 1; index <= 4; index++) {
            left += menu.getSlot(index).getItem().getCount();
        }
        return (taken.isEmpty() ? "refused" : "the result is in the inventory") + ", " + left + " of 4 ingredients left";
    }
}
