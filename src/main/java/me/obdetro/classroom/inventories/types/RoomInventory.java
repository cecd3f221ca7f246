/*
 * Builds and handles a five-row chest menu for managing a single room. create records the player's
 * open menu type and viewed room in the InventoryManager. It then fills fixed slots with action
 * items whose presence and appearance depend on the room's state, teleportation flag and capacity.
 * onInventoryClick reads that same viewed-room map to find which room a click applies to and runs
 * the action for the clicked slot. Most actions then call create again so the menu shows the
 * change, and setup items are left out whenever the state reports running.
 */
package me.obdetro.classroom.inventories.types;


import me.obdetro.classroom.Classroom;
import me.obdetro.classroom.configuration.Language;
import me.obdetro.classroom.configuration.Menus;
import me.obdetro.classroom.inventories.CustomInventoryClickEvent;
import me.obdetro.classroom.inventories.InventoryManager;
import me.obdetro.classroom.inventories.MenuType;
import me.obdetro.classroom.listeners.RoomHandler;
import me.obdetro.classroom.rooms.Room;
import me.obdetro.classroom.rooms.RoomState;
import me.obdetro.classroom.utils.InventoryBuilder;
import me.obdetro.classroom.utils.ItemBuilder;
import me.obdetro.classroom.utils.task.Task;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class RoomInventory implements Listener
{
    /**
     * Read once when the class loads, so Classroom.plugin must already be set before this class is
     * first used.
     */
    private static final Classroom plugin = Classroom.plugin;

    /**
     * The static items are built once and shared by every menu this class opens, so they must not
     * be changed per room.
     */
    private static final ItemStack REFRESH = new ItemBuilder()
            .material(Material.SUNFLOWER)
            .name("&a&lRefresh")
            .lore(" ", "&7Refresh the current page.", " ")
            .get();

    private static final ItemStack TELEPORT_TO_SPAWN = new ItemBuilder()
            .material(Material.ENDER_PEARL)
            .name("&a&lTeleport to spawn")
            .lore(" ", "&7Click to teleport to", "&7the spawn of this room.", " ")
            .get();

    private static final ItemStack SET_SPAWN = new ItemBuilder()
            .material(Material.ENDER_EYE)
            .name("&a&lSet spawn")
            .lore(" ", "&7Click to set the", "&7spawn of this room.", " ")
            .get();

    private static final ItemStack DELETE = new ItemBuilder()
            .material(Material.BARRIER)
            .name("&c&lDelete room")
            .lore(" ", "&7Click to delete this room", " ", "&7There is no way back!",
                    "&7Be careful when pressing this!", " ")
            .get();

    /**
     * The click handler at slot 25 tells this item apart from WALKING only by its material, so
     * both materials must stay distinct for the toggle to work.
     */
    private static final ItemStack TELEPORTATION = new ItemBuilder()
            .material(Material.PINK_STAINED_GLASS)
            .name("&d&lTeleportation")
            .lore(" ", "&8- &7State: &dteleportation", " ", "&7Click to toggle.", " ",
                    "&7Players will be teleported to the", "&7room spawn when they", "&7join the lesson (recommended).", " ")
            .get();

    private static final ItemStack WALKING = new ItemBuilder()
            .material(Material.LIGHT_BLUE_STAINED_GLASS)
            .name("&b&lWalking")
            .lore(" ", "&8- &7State: &bwalking", " ", "&7Click to toggle.", " ", "&7Players will need to",
                    "&7walk to the room spawn", "&7to join the lesson", "&7(roleplay purposes only).", " ")
            .get();

    private static final ItemStack BACK = new ItemBuilder()
            .material(Material.ARROW)
            .name("&c&lBack")
            .lore(" ", "&7Go back to the main menu.", " ")
            .get();

    private static final ItemStack TEACHER_PANEL = new ItemBuilder()
            .material(Material.WRITABLE_BOOK)
            .name("&a&lTeacher panel")
            .lore(" ", "&7Switch to the teacher panel.", " ")
            .get();

    /**
     * Both map entries are stored before the inventory opens, so any click in the menu can be
     * matched to MenuType.ROOM and to this room.
     */
    public static void create(Player player, Room room)
    {
        InventoryManager manager = plugin.inventories();
        manager.opened().put(player, MenuType.ROOM);
        manager.viewing().put(player, room);

        RoomState state = room.getState();
        boolean isTeleportation = room.isTeleportation();
        // 45 slots is five rows of nine, and the border list frames the outer edges while leaving
        // the action slots free.
        Inventory inventory = new InventoryBuilder(45, Menus.ROOM_TITLE)
                .put(0, REFRESH)
                .put(4, new ItemBuilder().material(Material.PAINTING)
                        .name("&a&lInfo")
                        .lore(" ", "&7Here, you can see some", "&7information about this room", " ",
                                "&8- &7Name: &a" + room.getName(),
                                "&8- &7Teacher: &a" + (room.getTeacher() == null ? "None" : room.getTeacher().getDisplayName()), " ")
                        .get())
                .put(19, TELEPORT_TO_SPAWN)
                .putIf(20, SET_SPAWN, !state.isRunning())
                .putIf(22, DELETE, !state.isRunning())

                // Dynamic room state item
                .put(23, () -> switch (state)
                {
                    // The lime material is what the slot 23 handler checks to switch an enabled
                    // room to DISABLED.
                    case ENABLED -> new ItemBuilder()
                            .material(Material.LIME_STAINED_GLASS)
                            .name("&a&lState")
                            .lore(" ", "&8- &7State: &aenabled", " ", "&7Click to toggle.", " ")
                            .get();
                    // The red material is the other value the slot 23 handler accepts, and it
                    // switches the room back to ENABLED.
                    case DISABLED -> new ItemBuilder()
                            .material(Material.RED_STAINED_GLASS)
                            .name("&a&lState")
                            .lore(" ", "&8- &7State: &cdisabled", " ", "&7Click to toggle.", " ")
                            .get();
                    // A yellow item is ignored by the slot 23 handler, so the state cannot be
                    // toggled while a class is ready or busy. The assertion only runs with
                    // assertions enabled and expects a teacher to be set in both states.
                    case READY, BUSY ->
                    {
                        assert room.getTeacher() != null;
                        yield new ItemBuilder()
                                .material(Material.YELLOW_STAINED_GLASS)
                                .name("&a&lState")
                                .lore(" ", "&8- &7State: " + (state == RoomState.READY ? "&2ready" : "&6busy"), " ",
                                        "&7Wait for the end of the", "&7class to toggle the state.", " ",
                                        "&8- &7Teacher: &6" + room.getTeacher().getDisplayName(), " ")
                                .get();
                    }
                    // Any RoomState other than the three branches above stops the menu build with
                    // an exception.
                    default -> throw new IllegalStateException();
                })
                .putIf(25, (isTeleportation ? TELEPORTATION : WALKING), !state.isRunning())
                .putIf(28, new ItemBuilder()
                        .material(Material.CHEST)
                        .name("&a&lMax capacity")
                        .lore(" ",
                                "&8- &7Capacity: &a" + (room.getMaxStudents() == 0 ? "No limit" : room.getMaxStudents()), " ",
                                "&7Click to change.", " ")
                        .get(), !state.isRunning())
                .put(36, BACK)
                .put(40, TEACHER_PANEL)
                .borders(1, 2, 3, 5, 6, 7, 8, 9, 17, 18, 26, 27, 35, 37, 38, 39, 41, 42, 43, 44)
                .get();

        // At last open the inventory
        player.openInventory(inventory);
    }

    /**
     * Receives the plugin's own click event, which already carries the player, the clicked item,
     * the slot and the menu type.
     */
    @EventHandler
    public void onInventoryClick(CustomInventoryClickEvent event)
    {
        // Get important objects
        InventoryManager manager = plugin.inventories();
        Player player = event.getPlayer();
        ItemStack item = event.getItem();
        int slot = event.getSlot();
        // The room is looked up before the menu type is checked, but it is only used after the
        // check confirms the room menu.
        Room room = manager.viewing().get(player);

        // Only handle clicks in the room menu
        if (event.getType() != MenuType.ROOM) return;

        switch (slot)
        {
            case 0:
                // Rebuilds the menu from the room's current values, picking up changes made
                // elsewhere since it opened.
                create(player, manager.viewing().get(player));
                break;
            case 4:
                // User clicked the fancy painting icon
                break;
            case 19:
                // Teleport the player to the room spawn
                player.teleport(room.getSpawn());
                // Each Language message is sent with send(player) followed by perform().
                Language.SUCCESS_TELEPORTED_TO_ROOM.send(player).perform();
                player.closeInventory();
                break;
            case 20:
                // Set the room spawn to the player's location
                room.setSpawn(player.getLocation());
                Language.SUCCESS_SET_NEW_SPAWN.send(player).perform();
                player.closeInventory();
                break;
            case 22:
                // Remove the room
                RoomHandler.handleRoomDeletion(player, room);
                OverviewInventory.create(player);
                break;
            case 23:
                // Switching between Enabled and Disabled
                if (item.getType() != Material.LIME_STAINED_GLASS && item.getType() != Material.RED_STAINED_GLASS) return;

                // The new state is taken from the item's material, not from the room. For example,
                // clicking the lime item of an ENABLED room sets DISABLED, and the rebuilt menu
                // shows red glass.
                room.setState(item.getType() == Material.LIME_STAINED_GLASS ? RoomState.DISABLED : RoomState.ENABLED);

                create(player, manager.viewing().get(player));
                break;
            case 25:
                // Switch between Teleportation and Walking
                if (item.getType() == Material.PINK_STAINED_GLASS) room.setTeleportation(false);
                else
                {
                    // Slot 25 holds only the pink or the light blue item, so anything other than
                    // pink is taken to be walking mode and switched to teleportation.
                    assert item.getType() == Material.LIGHT_BLUE_STAINED_GLASS;
                    room.setTeleportation(true);
                }

                // Reopening swaps in the opposite item, so the next click toggles the mode back.
                create(player, manager.viewing().get(player));
                break;
            case 28:
                // The max students the room is allowed to have
                Task.create(player, String.class, (admin, val) ->
                {
                    // Parse it
                    int maxStudents;
                    try
                    {
                        // The answer must be a whole number. For example, "12" becomes 12, while
                        // "abc" sends the capacity error and leaves the room unchanged.
                        maxStudents = Integer.parseInt(val);
                    }
                    catch (NumberFormatException ex)
                    {
                        Language.ERROR_INCORRECT_CAPACITY.send(admin).perform();
                        return;
                    }

                    // Must not be negative
                    if (maxStudents < 0)
                    {
                        // Zero passes this check, and the info item shows zero as "No limit".
                        Language.ERROR_INCORRECT_CAPACITY.send(admin).perform();
                        return;
                    }

                    // Save and print
                    room.setMaxStudents(maxStudents);
                    Language.SUCCESS_CHANGED_CAPACITY.send(admin).perform();
                    // The callback reopens the menu for the answering player on the room captured
                    // at click time, not on the map entry.
                    create(admin, room);
                });

                // Ask for the capacity and close the inventory
                Language.TASK_GIVE_CAPACITY.send(player).perform();
                // The inventory is closed so the player can type the capacity that the Task above
                // waits for.
                player.closeInventory();
                break;
            case 36:
                OverviewInventory.create(player);
                break;
            case 40:
                // Opens the teacher panel for the same room.
                TeacherInventory.create(player, room);
                break;
            default:
                throw new IllegalStateException();
        }
    }
}
