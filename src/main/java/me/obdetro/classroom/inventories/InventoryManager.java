/*
 * Keeps, per player, which classroom menu is open and the state needed to rebuild it: page index,
 * room being viewed, candidate player list and pending panel action. Each menu's create method
 * writes its entries into these maps, and sync reads them back to redraw every tracked menu with
 * fresh contents. Only the opened map is ever cleared here, so the other maps keep their last
 * values until a create call overwrites them.
 */
package me.obdetro.classroom.inventories;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import me.obdetro.classroom.inventories.types.ChooseItemInventory;
import me.obdetro.classroom.inventories.types.ChoosePlayerInventory;
import me.obdetro.classroom.inventories.types.NormalPlayerInventory;
import me.obdetro.classroom.inventories.types.OverviewInventory;
import me.obdetro.classroom.inventories.types.RoomInventory;
import me.obdetro.classroom.inventories.types.TeacherInventory;
import me.obdetro.classroom.rooms.Room;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

public class InventoryManager {
    private final Map<Player, MenuType> opened;
    private final Map<Player, Integer> pages;
    private final Map<Player, Room> viewing;
    private final Map<Player, Collection<Player>> arguments;
    private final Map<Player, ActionType> actions;

    public InventoryManager() {
        opened = new HashMap<>();
        pages = new HashMap<>();
        viewing = new HashMap<>();
        arguments = new HashMap<>();
        actions = new HashMap<>();
    }

    /**
     * Redraws each tracked player's menu by calling its create method again with the stored page,
     * room and arguments, so the menu shows current room data. A player whose top inventory is no
     * longer a chest has closed the menu and is dropped from opened instead.
     */
    public void sync() {
        final Iterator<Player> iter = opened.keySet().iterator();
        // Removals are collected and applied after the loop because removing from the map while
        // iterating its key set would throw ConcurrentModificationException; the create calls only
        // replace values of keys already present.
        final Set<Player> remove = new HashSet<>();
        while (iter.hasNext()) {
            final Player player = iter.next();
            if (player.getOpenInventory().getTopInventory().getType() != InventoryType.CHEST) {
                remove.add(player);
                continue;
            }
            // Unboxing pages.get(player) needs a page stored by the menu's create call; ROOM,
            // TEACHER and both choosers also rely on the stored room, and CHOOSE_PLAYER on the
            // stored arguments.
            switch (opened.get(player)) {
                case OVERVIEW -> OverviewInventory.create(player, pages.get(player));
                case ROOM -> RoomInventory.create(player, viewing.get(player));
                case TEACHER -> TeacherInventory.create(player, viewing.get(player));
                case NORMAL_PLAYER -> NormalPlayerInventory.create(player);
                case CHOOSE_PLAYER -> ChoosePlayerInventory.create(player, arguments.get(player), viewing.get(player), pages.get(player));
                case CHOOSE_ITEM -> ChooseItemInventory.create(player, viewing.get(player), pages.get(player));
                default -> throw new IllegalStateException();
            }
        }
        for (final Player pl : remove) {
            opened.remove(pl);
        }
    }

    public Map<Player, MenuType> opened() {
        return opened;
    }

    public Map<Player, Integer> pages() {
        return pages;
    }

    public Map<Player, Room> viewing() {
        return viewing;
    }

    public Map<Player, Collection<Player>> arguments() {
        return arguments;
    }

    public Map<Player, ActionType> actions() {
        return actions;
    }
}
