/*
 * Shows a paged chest of the items handed in to a room and lets the viewer take them back into
 * their own inventory. create records the menu, room and page in the InventoryManager before
 * opening the chest, so sync can redraw it and the click handler knows which room and page a click
 * belongs to. Slot 45 goes back to the teacher panel or one page back, slot 53 goes one page
 * forward, and other slots move the clicked item out of the room's list.
 */
package me.obdetro.classroom.inventories.types;

import java.util.List;

import me.obdetro.classroom.Classroom;
import me.obdetro.classroom.configuration.Language;
import me.obdetro.classroom.configuration.Menus;
import me.obdetro.classroom.inventories.CustomInventoryClickEvent;
import me.obdetro.classroom.inventories.InventoryManager;
import me.obdetro.classroom.inventories.MenuType;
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

public class ChooseItemInventory implements Listener {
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
            final Room room) {
        create(player, room, 0);
    }

    /**
     * Each page holds 45 items in slots 0 to 44, with slots 45 to 53 as the control row.
     */
    public static void create(final Player player,
            final Room room,
            final int page) {
        final InventoryManager manager = plugin.inventories();
        manager.opened().put(player, MenuType.CHOOSE_ITEM);
        manager.viewing().put(player, room);
        manager.pages().put(player, page);
        // Slot 45 shows PREVIOUS_PAGE from page 1 on and BACK on page 0; NEXT_PAGE in slot 53
        // appears only while later items remain, e.g. with 50 items page 0 gets it since 45 < 50,
        // but page 1 does not since 90 >= 50.
        final Inventory inventory = new InventoryBuilder(54, Menus.CHOOSE_ITEM_TITLE).putAll(map -> {
            final List<ItemStack> options = room.getItemsHandedIn();
            // For page 1 the loop copies items 45 to 89 into slots 0 to 44; with 50 handed-in
            // items it stops at index 49, filling slots 0 to 4.
            for (int i = page * 45; i < (page + 1) * 45 && i < options.size(); i++) {
                map.put(i - page * 45, options.get(i));
            }
            return map;
        }).put(45, (page - 1) * 45 >= 0
                ? PREVIOUS_PAGE
                : BACK
        ).putIf(53, NEXT_PAGE, (page + 1) * 45 < room.getItemsHandedIn().size()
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
        if (event.getType() != MenuType.CHOOSE_ITEM) {
            return;
        }

        switch (slot) {
            case 45 -> {
                assert item.getItemMeta() != null;
                final String name = Utils.uncolor(item.getItemMeta().getDisplayName());
                // Slot 45 holds either BACK or PREVIOUS_PAGE depending on the page, so the display
                // name with colour codes stripped decides which one was clicked.
                if (name.contains("Back")) {
                    TeacherInventory.create(player, room);
                } else if (name.contains("Previous")) {
                    ChooseItemInventory.create(player, room, manager.pages().get(player) - 1);
                } else {
                    throw new IllegalStateException();
                }
            }
            // Advances from the page stored by the last create call for this player.
            case 53 -> ChooseItemInventory.create(player, room, manager.pages().get(player) + 1);
            default -> {
                // A full inventory stops the transfer before anything is removed from the room, so
                // the item stays in the list; the menu closes after the message.
                if (player.getInventory().firstEmpty() == -1) {
                    Language.ERROR_NO_FREE_SPACE.send(player).perform();
                    player.closeInventory();
                    return;
                }
                // Only an item still in the room's list is moved; clicks on other slots, such as
                // the border row, change nothing.
                if (!room.getItemsHandedIn().contains(item)) {
                    return;
                }
                // The item leaves the room's list before it is given to the player, and the menu
                // is rebuilt on the same page so the remaining items shift into the freed slots.
                room.getItemsHandedIn().remove(item);
                player.getInventory().addItem(item);
                ChooseItemInventory.create(player, room, manager.pages().get(player));
            }
        }
    }
}
