/*
 * Shows a paged chest of player heads built from a given collection and applies the panel action
 * stored for the viewer to the head that is clicked. An ActionType must be stored for the viewer
 * in the InventoryManager before create runs, since each head's lore calls its toString and the
 * click handler dispatches on it. create also stores the collection, room and page, so paging and
 * sync rebuild the same list. Slots 45 and 53 page or return to the teacher panel; other slots
 * resolve the head's name to an online player and run the action.
 */
package me.obdetro.classroom.inventories.types;

import java.util.Collection;
import java.util.Iterator;

import me.obdetro.classroom.Classroom;
import me.obdetro.classroom.configuration.Language;
import me.obdetro.classroom.configuration.Menus;
import me.obdetro.classroom.inventories.ActionType;
import me.obdetro.classroom.inventories.CustomInventoryClickEvent;
import me.obdetro.classroom.inventories.InventoryManager;
import me.obdetro.classroom.inventories.MenuType;
import me.obdetro.classroom.listeners.PlayerHandler;
import me.obdetro.classroom.listeners.TeacherHandler;
import me.obdetro.classroom.rooms.Room;
import me.obdetro.classroom.utils.InventoryBuilder;
import me.obdetro.classroom.utils.ItemBuilder;
import me.obdetro.classroom.utils.Utils;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class ChoosePlayerInventory implements Listener {
    private static final Classroom plugin = Classroom.plugin;

    private static final ItemStack BACK;
    private static final ItemStack PREVIOUS_PAGE;
    private static final ItemStack NEXT_PAGE;

    static {
        BACK = new ItemBuilder().material(Material.ARROW)
                .name("&c&lBack").lore(
                        " ",
                        "&7Go back to the teacher panel.",
                        " "
                ).get();
        PREVIOUS_PAGE = new ItemBuilder().material(Material.ARROW)
                .name("&a&lPrevious page").lore(
                        " ",
                        "&7Click to go to the previous page.",
                        " "
                ).get();
        NEXT_PAGE = new ItemBuilder().material(Material.ARROW)
                .name("&a&lNext page").lore(
                        " ",
                        "&7Click to go to the next page.",
                        " "
                ).get();
    }

    public static void create(final Player player,
            final Collection<Player> arguments,
            final Room room) {
        create(player, arguments, room, 0);
    }

    /**
     * The collection is walked with an iterator rather than indexed, so its iteration order
     * decides which players land on which page; the same collection is stored in arguments and
     * reused for later pages.
     */
    public static void create(final Player player,
            final Collection<Player> arguments,
            final Room room,
            final int page) {
        final InventoryManager manager = plugin.inventories();
        manager.opened().put(player, MenuType.CHOOSE_PLAYER);
        manager.viewing().put(player, room);
        manager.pages().put(player, page);
        manager.arguments().put(player, arguments);
        // Slot 45 shows PREVIOUS_PAGE from page 1 on and BACK on page 0, and NEXT_PAGE goes in
        // slot 53 only while (page + 1) * 45 is below the number of players.
        final Inventory inventory = new InventoryBuilder(54, Menus.CHOOSE_PLAYER_TITLE).putAll(map -> {
            final Iterator<Player> iterator = arguments.iterator();
            // Skip the players shown on earlier pages
            for (int skipped = 0; skipped < page * 45 && iterator.hasNext(); skipped++) {
                iterator.next();
            }
            // After skipping page * 45 entries, up to 45 heads fill slots 0 to 44; e.g. on page 1
            // with 60 players, players 45 to 59 go to slots 0 to 14.
            for (int i = page * 45; i < (page + 1) * 45 && iterator.hasNext(); i++) {
                final Player argument = iterator.next();
                // The head's display name is the player's name behind colour codes, which the
                // click handler strips to look the player up again.
                map.put(i - page * 45, new ItemBuilder().material(Material.PLAYER_HEAD)
                        .owner(argument).name("&a&l" + argument.getName()).lore(
                                " ",
                                "&7Click to choose this player.",
                                " ",
                                "&8- &7Action: &6" + manager.actions().get(player).toString(),
                                " "
                        ).get()
                );
            }
            return map;
        }).put(45, (page - 1) * 45 >= 0
                ? PREVIOUS_PAGE
                : BACK
        ).putIf(53, NEXT_PAGE, (page + 1) * 45 < arguments.size()
        ).borders(46, 47, 48, 49, 50, 51, 52).get();
        player.openInventory(inventory);
    }

    @EventHandler
    public void onInventoryClick(CustomInventoryClickEvent event) {
        final InventoryManager manager = plugin.inventories();
        final Player player = event.getPlayer();
        final ItemStack item = event.getItem();
        final int slot = event.getSlot();

        final Room room = manager.viewing().get(player);
        if (event.getType() != MenuType.CHOOSE_PLAYER) {
            return;
        }

        switch (slot) {
            case 45 -> {
                assert item.getItemMeta() != null;
                final String name = Utils.uncolor(item.getItemMeta().getDisplayName());
                // Slot 45 holds either BACK or PREVIOUS_PAGE, so the stripped display name tells
                // which one was clicked.
                if (name.contains("Back")) {
                    TeacherInventory.create(player, room);
                } else if (name.contains("Previous")) {
                    // Paging passes the stored collection back in, so the list stays the same
                    // between pages.
                    ChoosePlayerInventory.create(player, manager.arguments().get(player), room, manager.pages().get(player) - 1);
                } else {
                    throw new IllegalStateException();
                }
            }
            case 53 -> ChoosePlayerInventory.create(player, manager.arguments().get(player), room, manager.pages().get(player) + 1);
            default -> {
                assert item.getItemMeta() != null;
                // The stripped display name is the player's name, looked up among online players;
                // a player who is no longer online gives null.
                final Player clicked = plugin.getServer().getPlayer(Utils.uncolor(item.getItemMeta().getDisplayName()));
                // Every action is on a student of this room. The grade list is a copy, so it can
                // still show a student who has left or gone offline since.
                if (clicked == null || Room.fromOnlyPlayer(clicked) != room) return;
                final ActionType action = manager.actions().get(player);
                // SPEAK, KICK, INVITE and GRADE each run their handler and close the menu;
                // VIEW_ESSAYS falls to the empty default, so a click with that action does nothing
                // here.
                switch (action) {
                    case SPEAK -> {
                        Room.addAnswering(clicked);
                        // The can-speak message goes to every participant of the room, with [name]
                        // replaced by the chosen student's display name.
                        Language.TRIGGER_PLAYER_CAN_SPEAK.send(Room.getAllParticipants(room), clicked)
                                .replace("[name]", clicked.getDisplayName())
                                .perform();
                        player.closeInventory();
                    }
                    case KICK -> {
                        // Kicking goes through the normal leaving path before the kick message is
                        // sent to the room's participants.
                        PlayerHandler.handleLeaving(clicked, room);
                        Language.TRIGGER_PLAYER_HAS_BEEN_KICKED.send(Room.getAllParticipants(room), clicked)
                                .replace("[name]", clicked.getDisplayName())
                                .perform();
                        player.closeInventory();
                    }
                    case INVITE -> {
                        PlayerHandler.handleAssistantJoining(clicked, room);
                        player.closeInventory();
                    }
                    case GRADE -> {
                        // Grading receives both the viewer and the chosen student; the menu closes
                        // once the handler returns.
                        TeacherHandler.handleGrading(player, clicked);
                        player.closeInventory();
                    }
                    default -> {
                    }
                }
            }
        }
    }
}
