/*
 * Builds the player menu listing every room in the READY state and handles joining or leaving a
 * room from it. Each room item's name colour encodes the player's situation and the room's
 * capacity and mode, and the click handler reads that colour back to decide whether joining is
 * allowed. Slot 49 holds the leave item, shown only to a player who is in a room.
 */
package me.obdetro.classroom.inventories.types;

import me.obdetro.classroom.Classroom;
import me.obdetro.classroom.configuration.Menus;
import me.obdetro.classroom.inventories.CustomInventoryClickEvent;
import me.obdetro.classroom.inventories.InventoryManager;
import me.obdetro.classroom.inventories.MenuType;
import me.obdetro.classroom.listeners.PlayerHandler;
import me.obdetro.classroom.rooms.Room;
import me.obdetro.classroom.rooms.RoomManager;
import me.obdetro.classroom.rooms.RoomState;
import me.obdetro.classroom.utils.InventoryBuilder;
import me.obdetro.classroom.utils.ItemBuilder;
import me.obdetro.classroom.utils.Utils;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class NormalPlayerInventory implements Listener {
    private static final Classroom plugin = Classroom.plugin;

    private static final ItemStack LEAVE;

    static {
        // The material name comes from configuration; Material.valueOf throws
        // IllegalArgumentException for a name that matches no constant, and since this runs in the
        // static initializer the class then fails to load.
        LEAVE = new ItemBuilder().material(Material.valueOf(Menus.PLAYER_ITEM_LEAVE_TYPE))
                .name(Menus.PLAYER_ITEM_LEAVE_NAME)
                .lore(Menus.PLAYER_ITEM_LEAVE_LORE)
                .get();
    }

    public static void create(final Player player) {
        final InventoryManager manager = plugin.inventories();
        manager.opened().put(player, MenuType.NORMAL_PLAYER);
        // isLearning is true when the player is in a room; isBusy also covers a player who teaches
        // one, and a busy player sees every room in red with the busy lore.
        final boolean isLearning = Room.fromPlayer(player) != null;
        final boolean isBusy = Room.fromTeacher(player) != null || isLearning;
        final Inventory inventory = new InventoryBuilder(54, Menus.PLAYER_TITLE).putIf(49, LEAVE, isLearning
        ).borders(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 17, 18, 26, 27, 35, 36, 44, 45, 46, 47, 48, 50, 51, 52, 53).addAll(list -> {
            for (final Room room : RoomManager.rooms) {
                if (room.getState() != RoomState.READY) {
                    continue;
                }
                assert room.getTeacher() != null;
                // The order of checks picks the colour: busy (red) wins over full (gold), which
                // wins over teleportation (dark green), and other rooms show aqua; only dark green
                // rooms can be joined from this menu.
                if (isBusy) {
                    list.add(new ItemBuilder().material(Material.valueOf(Menus.PLAYER_ITEM_BUSY_TYPE))
                            .name(ChatColor.RED + room.getName())
                            .lore(Menus.PLAYER_ITEM_BUSY_LORE)
                            .get()
                    );
                } else if (room.hasMaxStudents()) {
                    list.add(new ItemBuilder().material(Material.valueOf(Menus.PLAYER_ITEM_FULL_TYPE))
                            .name(ChatColor.GOLD + room.getName())
                            .lore(Menus.PLAYER_ITEM_FULL_LORE)
                            .get()
                    );
                } else if (room.isTeleportation()) {
                    list.add(new ItemBuilder().material(Material.valueOf(Menus.PLAYER_ITEM_AVAILABLE_TYPE))
                            .name(ChatColor.DARK_GREEN + room.getName())
                            .lore(Utils.replace(player, Menus.PLAYER_ITEM_AVAILABLE_LORE, "[teacher]", room.getTeacher().getDisplayName()))
                            .get()
                    );
                } else {
                    list.add(new ItemBuilder().material(Material.valueOf(Menus.PLAYER_ITEM_WALK_TYPE))
                            .name(ChatColor.AQUA + room.getName())
                            .lore(Utils.replace(player, Menus.PLAYER_ITEM_WALK_LORE, "[teacher]", room.getTeacher().getDisplayName()))
                            .get()
                    );
                }
            }
            return list;
        }).get();
        player.openInventory(inventory);
    }

    @EventHandler
    public void onInventoryClick(CustomInventoryClickEvent event) {
        final InventoryManager manager = plugin.inventories();
        final Player player = event.getPlayer();
        final ItemStack item = event.getItem();
        final int slot = event.getSlot();
        // A player already in a room acts on that room; otherwise the room is looked up from the
        // clicked item's name with colour codes stripped.
        final Room room = Room.fromPlayer(player) != null
                ? Room.fromPlayer(player)
                : Room.fromKey(Utils.uncolor(item.getItemMeta().getDisplayName()));
        assert room != null;

        if (event.getType() != MenuType.NORMAL_PLAYER) {
            return;
        }

        // Slot 49 is the leave item, so the player leaves the current room and the menu closes.
        if (slot == 49) {
            PlayerHandler.handleLeaving(player, room);
            player.closeInventory();
        } else {
            assert item.getItemMeta() != null;
            // charAt(1) is the colour code character after the section sign that ChatColor
            // prefixes to the name, so only items named with ChatColor.DARK_GREEN, the
            // teleportation rooms, start joining; red, gold and aqua items are ignored.
            if (ChatColor.getByChar(item.getItemMeta().getDisplayName().charAt(1)) == ChatColor.DARK_GREEN) {
                PlayerHandler.handleJoining(player, room);
            }
        }
    }
}
