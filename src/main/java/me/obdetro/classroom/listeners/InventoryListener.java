/*
 * Routes players' clicks, chat and item use into this plugin's menus and pending tasks. Clicks in
 * an inventory whose uncoloured title matches a configured menu title become a
 * CustomInventoryClickEvent tagged with a MenuType; the click is cancelled and the shared
 * inventories are synced. Chat goes to a player's pending Task when that task takes a String, and
 * item use goes to it when the task takes an ItemStack. The room's teacher managing tool opens the
 * teacher menu and cannot be dropped.
 */
package me.obdetro.classroom.listeners;

import me.obdetro.classroom.Classroom;
import me.obdetro.classroom.configuration.Language;
import me.obdetro.classroom.configuration.Menus;
import me.obdetro.classroom.inventories.CustomInventoryClickEvent;
import me.obdetro.classroom.inventories.MenuType;
import me.obdetro.classroom.inventories.types.TeacherInventory;
import me.obdetro.classroom.rooms.Room;
import me.obdetro.classroom.utils.InventoryBuilder;
import me.obdetro.classroom.utils.ItemBuilder;
import me.obdetro.classroom.utils.Utils;
import me.obdetro.classroom.utils.task.Task;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class InventoryListener implements Listener {
    private static final Classroom plugin = Classroom.plugin;

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();
        ItemStack item = event.getCurrentItem();
        int slot = event.getSlot();
        // Colour codes are stripped from both sides of the title comparison below, so a menu still
        // matches when the two titles differ only in colouring.
        String title = Utils.uncolor(event.getView().getTitle());

        // A null clicked inventory means the click landed outside any inventory window.
        if (event.getClickedInventory() == null) return;

        if (item == null || item.getType() == Material.AIR) return;

        // Border and unavailable filler items are locked in every inventory, before the title
        // check.
        if (item.equals(InventoryBuilder.BORDER) || item.equals(InventoryBuilder.UNAVAILABLE)) {
            event.setCancelled(true);
            return;
        }

        // A title matching none of the menus returns without cancelling, so clicks in other
        // inventories keep working.
        MenuType menu;
        if (title.equals(Utils.uncolor(Menus.OVERVIEW_TITLE))) menu = MenuType.OVERVIEW;
        else if (title.equals(Utils.uncolor(Menus.ROOM_TITLE))) menu = MenuType.ROOM;
        else if (title.equals(Utils.uncolor(Menus.TEACHER_TITLE))) menu = MenuType.TEACHER;
        else if (title.equals(Utils.uncolor(Menus.CHOOSE_PLAYER_TITLE))) menu = MenuType.CHOOSE_PLAYER;
        else if (title.equals(Utils.uncolor(Menus.CHOOSE_ITEM_TITLE))) menu = MenuType.CHOOSE_ITEM;
        else if (title.equals(Utils.uncolor(Menus.PLAYER_TITLE))) menu = MenuType.NORMAL_PLAYER;
        else return;

        // The custom event is fired before the click is cancelled and before sync, so its handlers
        // have run by the time sync is called.
        plugin.getServer().getPluginManager().callEvent(new CustomInventoryClickEvent(player, item, slot, menu));
        event.setCancelled(true);
        plugin.inventories().sync();
    }

    /**
     * Lowest priority lets this handler cancel a reply meant for a pending task before the
     * chat-routing handlers see it.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        if (Task.contains(player, String.class)) {
            event.setCancelled(true);
            // The chat event runs off the main thread, so the task is run on the next main-thread
            // tick, with colour codes stripped from the text.
            plugin.getServer().getScheduler().runTask(plugin, () -> Task.get(player).perform(ChatColor.stripColor(event.getMessage())));
        }
    }

    @EventHandler
    public void onClick(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack item = event.getItem();

        if (item == null || item.getType() == Material.AIR) return;

        Room room = Room.fromTeacher(player) != null ? Room.fromTeacher(player) : Room.fromAssistant(player);
        if (room == null) return;

        // The tool is rebuilt for this room and compared with isSimilar, which ignores stack size,
        // so only the tool of the player's own room matches.
        if (item.isSimilar(ItemBuilder.TEACHER_MANAGING_TOOL.apply(room))) {
            event.setCancelled(true);
            // While a task waits for an item, the tool only shows an error and is never passed to
            // the task as its item.
            if (Task.contains(player, ItemStack.class)) {
                Language.ERROR_ITEM_NOT_ALLOWED.send(player).perform();
                return;
            }
            TeacherInventory.create(player, room);
        } else if (Task.contains(player) && Task.get(player).getArgumentClass() == ItemStack.class) {
            // Any other held item used while the player's task expects an ItemStack becomes the
            // task's argument instead of being used normally.
            event.setCancelled(true);
            Task.get(player).perform(item);
        }
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        Player player = event.getPlayer();
        Item item = event.getItemDrop();

        Room room = Room.fromTeacher(player) != null ? Room.fromTeacher(player) : Room.fromAssistant(player);
        if (room == null) return;

        // Only teachers and assistants are checked, so the drop is blocked just for room staff.
        if (item.getItemStack().isSimilar(ItemBuilder.TEACHER_MANAGING_TOOL.apply(room))) event.setCancelled(true);
    }
}
