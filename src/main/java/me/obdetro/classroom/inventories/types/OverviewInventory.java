/*
 * Builds the paged room overview with one state item per room plus admin controls, and routes
 * clicks to paging, hub setting, room creation or a room's panel. create stores the menu type and
 * page in the InventoryManager, so sync can redraw it and the click handler can page relative to
 * it. Room items come from a sorted copy of the room list, so display order follows
 * ROOM_COMPARATOR, and a clicked room is found again by its stripped display name.
 */
package me.obdetro.classroom.inventories.types;

import java.util.ArrayList;
import java.util.List;

import me.obdetro.classroom.Classroom;
import me.obdetro.classroom.configuration.Menus;
import me.obdetro.classroom.inventories.CustomInventoryClickEvent;
import me.obdetro.classroom.inventories.InventoryManager;
import me.obdetro.classroom.inventories.MenuType;
import me.obdetro.classroom.listeners.RoomHandler;
import me.obdetro.classroom.rooms.Room;
import me.obdetro.classroom.rooms.RoomManager;
import me.obdetro.classroom.utils.InventoryBuilder;
import me.obdetro.classroom.utils.ItemBuilder;
import me.obdetro.classroom.utils.Utils;
import me.obdetro.classroom.utils.task.Task;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class OverviewInventory implements Listener {
    private static final Classroom plugin = Classroom.plugin;

    private static final ItemStack PREVIOUS_PAGE;
    private static final ItemStack MAIN_SPAWN;
    private static final ItemStack CREATE_ROOM;
    private static final ItemStack NEXT_PAGE;

    static {
        PREVIOUS_PAGE = new ItemBuilder().material(Material.ARROW)
                .name("&a&lPrevious page").lore(
                        " ",
                        "&7Click to go to the previous page.",
                        " "
                ).get();
        MAIN_SPAWN = new ItemBuilder().material(Material.ENDER_EYE)
                .name("&a&lSet main spawn").lore(
                        " ",
                        "&7Click to set the main spawn.",
                        " ",
                        "&7This location will be used as hub.",
                        " "
                ).get();
        CREATE_ROOM = new ItemBuilder().material(Material.POPPY)
                .name("&a&lCreate room").lore(
                        " ",
                        "&7Click to create a new room.",
                        " ",
                        "&7The spawn will be set to your location.",
                        " "
                ).get();
        NEXT_PAGE = new ItemBuilder().material(Material.ARROW)
                .name("&a&lNext page").lore(
                        " ",
                        "&7Click to go to the next page.",
                        " "
                ).get();
    }

    public static void create(final Player player) {
        create(player, 0);
    }

    /**
     * Rooms fill slots 0 to 44 in pages of 45; e.g. with 100 rooms, page 2 shows sorted rooms 90
     * to 99 in slots 0 to 9.
     */
    public static void create(final Player player,
            final int page) {
        final InventoryManager manager = plugin.inventories();
        manager.opened().put(player, MenuType.OVERVIEW);
        manager.pages().put(player, page);
        final boolean isAdmin = player.hasPermission("classroom.admin");
        final boolean hasHub = Room.getHubLocation() != null;
        // Previous page appears from page 1 on; main spawn needs the admin permission; create room
        // also needs a hub and no pending Task for the player; next page appears while (page + 1)
        // * 45 is below the room count.
        final Inventory inventory = new InventoryBuilder(54, Menus.OVERVIEW_TITLE).putAll(map -> {
            // Sorting a copy leaves RoomManager.rooms in its own order.
            final List<Room> rooms = new ArrayList<>(RoomManager.rooms);
            rooms.sort(Room.ROOM_COMPARATOR);
            for (int i = page * 45; i < (page + 1) * 45 && i < rooms.size(); i++) {
                final int j = i - page * 45;
                final Room room = rooms.get(i);
                // Each state gets its own wool and name colour; any state not listed throws
                // IllegalStateException.
                switch (room.getState()) {
                    case ENABLED -> map.put(j, new ItemBuilder().material(Material.LIME_WOOL)
                            .name(ChatColor.GREEN + room.getName()).lore(
                                    " ",
                                    "&8- &7State: &aenabled",
                                    " "
                            ).get()
                    );
                    case READY -> map.put(j, new ItemBuilder().material(Material.GREEN_WOOL)
                            .name(ChatColor.DARK_GREEN + room.getName()).lore(
                                    " ",
                                    "&8- &7State: &2ready",
                                    " "
                            ).get()
                    );
                    case BUSY -> map.put(j, new ItemBuilder().material(Material.YELLOW_WOOL)
                            .name(ChatColor.GOLD + room.getName()).lore(
                                    " ",
                                    "&8- &7State: &6busy",
                                    " "
                            ).get()
                    );
                    case DISABLED -> map.put(j, new ItemBuilder().material(Material.RED_WOOL)
                            .name(ChatColor.RED + room.getName()).lore(
                                    " ",
                                    "&8- &7State: &cdisabled",
                                    " "
                            ).get()
                    );
                    default -> throw new IllegalStateException();
                }
            }
            if (!hasHub) {
                // Without a hub location every room item is replaced by
                // InventoryBuilder.UNAVAILABLE, so the slots stay filled but no room names are
                // shown.
                map.replaceAll((__, val) -> InventoryBuilder.UNAVAILABLE);
            }
            return map;
        }).putIf(45, PREVIOUS_PAGE, (page - 1) * 45 >= 0
        ).putIf(48, MAIN_SPAWN, isAdmin
        ).putIf(49, CREATE_ROOM, isAdmin && hasHub && !Task.contains(player)
        ).putIf(53, NEXT_PAGE, (page + 1) * 45 < RoomManager.rooms.size()
        ).borders(46, 47, 50, 51, 52).get();
        player.openInventory(inventory);
    }

    @EventHandler
    public void onInventoryClick(CustomInventoryClickEvent event) {
        final InventoryManager manager = plugin.inventories();
        final Player player = event.getPlayer();
        final ItemStack item = event.getItem();
        final int slot = event.getSlot();

        if (event.getType() != MenuType.OVERVIEW) {
            return;
        }

        switch (slot) {
            // PREVIOUS_PAGE is placed only from page 1 on, one page below the page stored for this
            // player.
            case 45 -> OverviewInventory.create(player, manager.pages().get(player) - 1);
            case 48 -> {
                // After the hub change the menu reopens on page 0, so the room items and the
                // create-room button reflect whether a hub now exists.
                RoomHandler.handleHubChange(player);
                OverviewInventory.create(player);
            }
            case 49 -> {
                // The menu closes once room creation has been started.
                RoomHandler.handleRoomCreation(player);
                player.closeInventory();
            }
            case 53 -> OverviewInventory.create(player, manager.pages().get(player) + 1);
            default -> {
                assert item.getItemMeta() != null;
                // Room items are named with a ChatColor prefix plus the room name, so stripping
                // the colours gives the key passed to Room.fromKey.
                final Room room = Room.fromKey(Utils.uncolor(item.getItemMeta().getDisplayName()));
                assert room != null;
                if (room.getTeacher() == player || !player.hasPermission("classroom.admin")) {
                    TeacherInventory.create(player, room);
                } else {
                    RoomInventory.create(player, room);
                }
            }
        }
    }
}
