/*
 * Builds and handles a 45-slot chest menu through which a player manages one room. create records
 * in the InventoryManager that the player has a TEACHER menu open on that room. It then fills
 * slots according to the room's state and the player's permissions and role, and opens the menu.
 * onInventoryClick reads the same viewing map back to find the room and dispatches on the clicked
 * slot. It either acts on the room and rebuilds the menu by calling create again, or stores an
 * ActionType for the player and opens a chooser menu that handles the selection. The click handler
 * therefore relies on create having run for that player first.
 */
package me.obdetro.classroom.inventories.types;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import me.obdetro.classroom.Classroom;
import me.obdetro.classroom.configuration.Language;
import me.obdetro.classroom.configuration.Menus;
import me.obdetro.classroom.inventories.ActionType;
import me.obdetro.classroom.inventories.CustomInventoryClickEvent;
import me.obdetro.classroom.inventories.InventoryManager;
import me.obdetro.classroom.inventories.MenuType;
import me.obdetro.classroom.listeners.RoomHandler;
import me.obdetro.classroom.listeners.TeacherHandler;
import me.obdetro.classroom.rooms.Room;
import me.obdetro.classroom.rooms.RoomManager;
import me.obdetro.classroom.rooms.RoomState;
import me.obdetro.classroom.utils.InventoryBuilder;
import me.obdetro.classroom.utils.ItemBuilder;
import me.obdetro.classroom.utils.task.ArgumentTask;
import me.obdetro.classroom.utils.task.Task;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class TeacherInventory implements Listener {

    /**
     * Evaluated once when the class is initialised, so Classroom.plugin must already be set the
     * first time this class is used; it is only used to reach the InventoryManager.
     */
    private static final Classroom plugin = Classroom.plugin;

    /**
     * Items whose text never changes are built once and shared by every menu; items that show room
     * data, such as the info painting or the toggle items, are built anew on each create call
     * instead.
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

    private static final ItemStack TELEPORT_ALL = new ItemBuilder()
        .material(Material.ENDER_EYE)
        .name("&a&lTeleport all")
        .lore(" ",
            "&7Click to teleport all",
            "&7players in this class to",
            "&7your current location.",
            " ",
            "&7This includes assistants.",
            " ")
        .get();

    private static final ItemStack ANNOUNCE = new ItemBuilder()
        .material(Material.REPEATER)
        .name("&a&lAnnounce class")
        .lore(" ",
            "&7Click to announce this class.",
            " ",
            "&7Everybody will receive a message!",
            " ")
        .get();

    private static final ItemStack CHOOSE_PLAYER_TO_ANSWER = new ItemBuilder()
        .material(Material.PLAYER_HEAD)
        .name("&a&lChoose player to answer.")
        .lore(" ",
            "&7Click to choose a player that",
            "&7can answer your question.",
            "&7He only gets one chance to speak.",
            " ")
        .get();

    private static final ItemStack KICK = new ItemBuilder()
            .material(Material.IRON_SWORD)
            .name("&a&lKick a player.")
            .lore(" ",
                    "&7Click to choose a player that",
                    "&7will be kicked from this class.",
                    "&7If the class already began,",
                    "&7he cannot join again",
                    " ")
            .get();

    private static final ItemStack GIVE_ITEM = new ItemBuilder()
        .material(Material.ANVIL)
        .name("&a&lGive an item.")
        .lore(" ",
            "&7Click to choose an item that",
            "&7will be given to all players.",
            " ")
        .get();

    private static final ItemStack TAKE_OVER = new ItemBuilder()
        .material(Material.ACTIVATOR_RAIL)
        .name("&a&lTake over class")
        .lore(" ",
            "&7Take over this lesson.",
            " ",
            "&7You'll be the new teacher.",
            "&7Check if there isn't a teacher already.",
            " ")
        .get();

    private static final ItemStack BECOME_ASSISTANT = new ItemBuilder()
        .material(Material.DETECTOR_RAIL)
        .name("&a&lBecome an assistant")
        .lore(" ",
            "&7Help the teacher doing",
            "&7various tasks.",
            " ",
            "&7You'll be grading students,",
            "&7moderating the lesson and",
            "&7helping the teacher in general.",
            " ")
        .get();

    private static final ItemStack INVITE_ASSISTANT = new ItemBuilder()
        .material(Material.FEATHER)
        .name("&a&lInvite assistants")
        .lore(" ",
            "&7Choose a player to become",
            "&7an assistant.",
            " ",
            "&7The player will not get any grades",
            "&7and will be forced to leave.",
            "&7Then he/she will be added as assistant.",
            " ")
        .get();

    private static final ItemStack VIEW_ESSAYS = new ItemBuilder()
        .material(Material.BOOKSHELF)
        .name("&a&lView essays")
        .lore(" ",
            "&7View all the essays your",
            "&7players handed in",
            " ",
            "&7When you close the inventory,",
            "&7all items will be saved!",
            " ")
        .get();

    private static final ItemStack GRADE = new ItemBuilder()
        .material(Material.EXPERIENCE_BOTTLE)
        .name("&a&lGrade a player.")
        .lore(" ",
            "&7Click to choose a player that",
            "&7will be graded.", " ")
        .get();

    private static final ItemStack BACK = new ItemBuilder()
            .material(Material.ARROW)
            .name("&c&lBack")
            .lore(" ",
                    "&7Go back to the main menu.",
                    " ")
            .get();

    private static final ItemStack ADMIN_PANEL = new ItemBuilder()
            .material(Material.REDSTONE_TORCH)
            .name("&a&lAdmin panel")
            .lore(" ",
                    "&7Switch to the admin panel.",
                    " ")
            .get();

    /**
     * Also used as the refresh path: most click branches that change the room call create again so
     * the rebuilt items and lore reflect the new state.
     */
    public static void create(Player player, Room room) {
        InventoryManager manager = plugin.inventories();

        // Both maps are filled before the inventory opens so a click can be matched to this menu
        // type and room; a later call for the same player replaces the previous entries.
        manager.opened().put(player, MenuType.TEACHER);
        manager.viewing().put(player, room);

        RoomState state = room.getState();
        // Admins are excluded here, so a player holding both permissions counts only as admin; the
        // back button shows for either role.
        boolean isTeacher = player.hasPermission("classroom.teacher") && !player.hasPermission("classroom.admin");
        boolean isAdmin = player.hasPermission("classroom.admin");
        // Reference comparison: the room's teacher must be this very Player object.
        boolean isTeacherOfThisClass = room.getTeacher() == player;
        // The teacher also counts as an assistant, so every item gated on assistant rights also
        // shows to the teacher.
        boolean isAssistantOfThisClass = isTeacherOfThisClass || Room.fromAssistant(player) == room;
        // True if the player teaches a room or follows one as a player or an assistant.
        boolean isInRoom = Room.fromTeacher(player) != null || Room.fromPlayer(player) != null;
        // Counted across all rooms, not just this one; slot 16 uses it to cap the number of rooms
        // in READY state.
        long roomsReady = RoomManager.rooms.stream().filter(val -> val.getState() == RoomState.READY).count();

        // Slots are numbered row by row, nine per row. The border list is the outer ring minus
        // slots 0, 4, 36 and 40, which hold items of their own.
        Inventory inventory =
            new InventoryBuilder(45, Menus.TEACHER_TITLE)
                .put(0, REFRESH)
                .put(4, new ItemBuilder()
                    .material(Material.PAINTING)
                    .name("&a&lInfo")
                    .lore(" ",
                        "&7Here, you can see some",
                        "&7information about this room",
                        " ",
                        "&8- &7Name: &a" + room.getName(),
                        "&8- &7Teacher: &a" + (room.getTeacher() == null ? "None" : room.getTeacher().getDisplayName()),
                        " ")
                    .get())
                .put(10, TELEPORT_TO_SPAWN)
                .putIf(11, TELEPORT_ALL, state.isRunning() && isAssistantOfThisClass)
                .putIf(12, ANNOUNCE, state == RoomState.READY && isAssistantOfThisClass)
                .putIf(15, () -> {
                    // Shown only to this room's teacher. READY offers the compass to begin, and
                    // BUSY shows a white bed until room.canEnd() allows a red bed. The click
                    // handler acts only on the compass and the red bed, so the white bed and the
                    // UNAVAILABLE fallback do nothing when clicked.
                    if (state == RoomState.READY) {
                        return new ItemBuilder()
                                .material(Material.COMPASS)
                                .name("&a&lBegin with teaching")
                                .lore(" ",
                                        "&7Begin with teaching this lesson.",
                                        " ",
                                        "&7Players won't be able to join this anymore.",
                                        "&7Check if there are enough players!", " ")
                                .get();

                    } else if (state == RoomState.BUSY && !room.canEnd()){
                        // The lesson time is read from config at build time, so the lore shows
                        // whatever value is configured when the menu is opened.
                        return new ItemBuilder()
                                .material(Material.WHITE_BED)
                                .name("&c&lEnd lesson")
                                .lore( " ",
                                        "&7In order to end this lesson,",
                                        "&7you need to teach",
                                        "&7for at least " + Classroom.config.getInt("conditions.teaching.lesson-time") + " seconds.",
                                        " ")
                                .get();
                    } else if (state == RoomState.BUSY){
                        return new ItemBuilder()
                                .material(Material.RED_BED)
                                .name("&c&lEnd lesson")
                                .lore( " ",
                                        "&7End this lesson.",
                                        " ",
                                        "&7All remaining players will",
                                        "&7be kicked ungraded!", " ")
                                .get();
                    }
                    return InventoryBuilder.UNAVAILABLE;
                }, isTeacherOfThisClass)
                .put(16, () -> {
                    // Always placed. The checks run in order and the first match wins, so a
                    // disabled room reports that before any per-player reason. Only the
                    // ENCHANTED_BOOK variant is acted on when clicked; every plain BOOK is an
                    // explanation only.
                    if (state == RoomState.DISABLED) {
                        return new ItemBuilder()
                                .material(Material.BOOK)
                                .name("&a&lStart lesson")
                                .lore(" ",
                                        "&7This room has to be enabled",
                                        "&7in order for it to be started.",
                                        " ")
                                .get();
                    } else if (isInRoom) {
                        return new ItemBuilder()
                                .material(Material.BOOK)
                                .name("&a&lStart lesson")
                                .lore(" ",
                                        "&7You are already teaching/following a lesson!",
                                        " ",
                                        "&7End yours first before",
                                        "&7taking this one.",
                                        " ")
                                .get();
                    }  else if (roomsReady >= 28) {
                        // With 28 rooms already READY this branch is taken, so at most 28 can be
                        // READY through this button.
                        return new ItemBuilder()
                                .material(Material.BOOK)
                                .name("&a&lStart lesson")
                                .lore(" ",
                                        "&7There can be at most 28 lessons",
                                        "&7that are in &2ready &7mode.",
                                        " ",
                                        "&7Wait for another teacher to start",
                                        "&7his/hers before starting yours.",
                                        " ")
                                .get();
                    } else if (!room.isTeleportation()
                            && (!room.getSpawn().getWorld().equals(player.getLocation().getWorld())
                            || room.getSpawn().distanceSquared(player.getLocation()) > Math.pow(Classroom.config.getDouble("rooms.walk-radius"), 2)
                            || Math.abs(room.getSpawn().getBlockY() - player.getLocation().getBlockY()) > 1)) {
                        // Applies only when teleportation is off. The player must be in the
                        // spawn's world, within the walk radius and at most one block above or
                        // below the spawn. Squared distances are compared: with a radius of 5 the
                        // limit is 25, so a player 4 blocks off in x and 3 in z gives 16+9=25 and
                        // still passes.
                        return new ItemBuilder()
                                .material(Material.BOOK)
                                .name("&a&lStart lesson")
                                .lore(" ",
                                        "&7In this room, walking mode",
                                        "&7is enabled.",
                                        " ",
                                        "&7You need to be near the",
                                        "&7entrance to start.",
                                        " ")
                                .get();
                    } else if (state == RoomState.ENABLED) {
                        // Reached only when every earlier check passed and the room is ENABLED.
                        return new ItemBuilder()
                                .material(Material.ENCHANTED_BOOK)
                                .name("&a&lStart lesson")
                                .lore(" ",
                                        "&7Click to start the lesson",
                                        " ",
                                        "&7You will be the teacher.",
                                        " ")
                                .get();
                    } else {
                        // Every remaining state falls here, meaning a lesson already holds the
                        // room.
                        return new ItemBuilder()
                                .material(Material.BOOK)
                                .name("&a&lStart lesson")
                                .lore(" ",
                                        "&7There is already a lesson",
                                        "&7going on in this room.",
                                        " ",
                                        "&7Wait for the end of the",
                                        "&7class to start it again.",
                                        " ")
                                .get();
                    }
                })
                .putIf(19, new ItemBuilder()
                    .material(Material.STICK)
                    .name("&a&lToggle casting spells.")
                    .lore(" ",
                        "&7Click to toggle the allowance",
                        "&7to cast spells in this class.",
                        " ",
                        "&8- &7Casting allowed: " + (room.isMagicAllowed() ? "&a" : "&c") + room.isMagicAllowed(),
                        " ",
                        "&7Spells that are blocked can't",
                        "&7casted, even if it is enabled in class.",
                        " ")
                    .get(), state.isRunning() && isAssistantOfThisClass && Classroom.findDependency("Magic"))
                .putIf(20, new ItemBuilder()
                    .material(Material.NAME_TAG)
                    .name("&a&lToggle the allowance to talk.")
                    .lore(" ",
                        "&7Click to toggle the allowance",
                        "&7to talk in this class.",
                        " ",
                        "&8- &7Talking allowed: " + (room.isTalkingAllowed() ? "&a" : "&c") + room.isTalkingAllowed(),
                        " ")
                    .get(), state.isRunning() && isAssistantOfThisClass)
                .putIf(21, new ItemBuilder()
                    .material(Material.LEAD)
                    .name("&a&lToggle raise your hand.")
                    .lore(" ",
                        "&7Click to toggle the allowance to",
                        "&7raise your hand in this class.",
                        " ",
                        "&8- &7Raising hand allowed: " + (room.isRaisingHandAllowed() ? "&a" : "&c") + room.isRaisingHandAllowed(),
                        " ")
                    .get(), state == RoomState.BUSY && isAssistantOfThisClass)
                .putIf(22, CHOOSE_PLAYER_TO_ANSWER, state == RoomState.BUSY && isAssistantOfThisClass && !room.isRaisingHandAllowed())
                .putIf(24, KICK, state.isRunning() && isAssistantOfThisClass)
                .putIf(25, GIVE_ITEM, state.isRunning() && isTeacherOfThisClass && !Task.contains(player))
                .putIf(28, TAKE_OVER, state.isRunning() && !isInRoom)
                .putIf(29, BECOME_ASSISTANT, state.isRunning() && !isInRoom)
                .putIf(30, INVITE_ASSISTANT, state.isRunning() && isTeacherOfThisClass)
                .putIf(33, VIEW_ESSAYS, state == RoomState.BUSY && isAssistantOfThisClass)
                .putIf(34, GRADE, state == RoomState.BUSY && isAssistantOfThisClass && !Task.contains(player))
                .putIf(36, BACK, isTeacher || isAdmin)
                .putIf(40, ADMIN_PANEL, isAdmin)
                .borders(1, 2, 3, 5, 6, 7, 8, 9, 17, 18, 26, 27, 35, 37, 38, 39, 41, 42, 43, 44)
                .get();

        // Opened only after the opened and viewing maps were updated above, so any click already
        // finds this room.
        player.openInventory(inventory);
    }

    /**
     * The room is looked up from the viewing map that create filled, before the menu type is
     * checked.
     */
    @EventHandler
    public void onInventoryClick(CustomInventoryClickEvent event) {
        InventoryManager manager = plugin.inventories();

        Player player = event.getPlayer();
        ItemStack item = event.getItem();
        int slot = event.getSlot();
        Room room = manager.viewing().get(player);

        // Clicks in other menus return here, leaving the looked-up room unused.
        if (event.getType() != MenuType.TEACHER) return;

        switch (slot) {
            // Refresh simply rebuilds the whole menu from current room state.
            case 0 -> create(player, room);
            // The info painting is display only.
            case 4 -> {}
            case 10 -> {
                player.teleport(room.getSpawn());
                Language.SUCCESS_TELEPORTED_TO_ROOM.send(player).perform();
                player.closeInventory();
            }
            case 11 -> {
                // Students are moved to the clicker's current location, not to the room spawn.
                Room.getStudents(room).forEach(pl -> {
                    pl.teleport(player.getLocation());
                    Language.TRIGGER_TELEPORTED_BY_TEACHER.send(pl).perform();
                });
                Language.SUCCESS_TELEPORTED_STUDENTS.send(player).perform();
                player.closeInventory();
            }
            // Broadcast to everyone with the room name filled in; the menu stays open.
            case 12 -> Language.TRIGGER_ANNOUNCE_CLASS.broadcast()
                .replace("[name]", manager.viewing().get(player).getName()).perform();
            case 15 -> {
                // Slot 15 can hold different items, so the clicked item's material decides the
                // action; any other item in that slot does nothing.
                if (item.getType() == Material.COMPASS) {
                    RoomHandler.handleRoomTeaching(room);
                    // The menu is reopened so slot 15 now shows the end-lesson item for the BUSY
                    // room.
                    create(player, room);
                } else if (item.getType() == Material.RED_BED) {
                    RoomHandler.handleRoomEnding(room, 0);
                    player.closeInventory();
                }
            }
            case 16 -> {
                // Only the clickable variant starts the lesson; the informational books are
                // ignored.
                if (item.getType() == Material.ENCHANTED_BOOK) {
                    RoomHandler.handleRoomStarting(player, room);
                    create(player, room);
                }
            }
            case 19 -> {
                // Each toggle is followed by create so the lore shows the new allowed value.
                TeacherHandler.toggleMagicAllowed(room);
                create(player, room);
            }
            case 20 -> {
                TeacherHandler.toggleTalkingAllowed(room);
                create(player, room);
            }
            case 21 -> {
                TeacherHandler.toggleRaisingHandAllowed(room);
                create(player, room);
            }
            case 22 -> {
                // The action is stored before the chooser opens so the chooser's handler knows the
                // picked player is to speak.
                manager.actions().put(player, ActionType.SPEAK);
                // Entries whose Room.fromOnlyPlayer is not this room are removed from the
                // collection that getWhoRaisedHand returns, before the remaining ones are listed.
                room.getWhoRaisedHand().removeIf(pl -> Room.fromOnlyPlayer(pl) != room);
                ChoosePlayerInventory.create(player, room.getWhoRaisedHand(), room, 0);
            }
            case 24 -> {
                    // The KICK action tells the shared player chooser what to do with the
                    // selection.
                    manager.actions().put(player, ActionType.KICK);
                    ChoosePlayerInventory.create(player, room.getPlayers(), room);
                }
            case 25 -> {
                // Item giving is handed to TeacherHandler; the menu is closed so the flow can
                // continue outside it.
                TeacherHandler.handleItemGiving(player, room);
                player.closeInventory();
            }
            case 28 -> {
                // The previous teacher is read before setTeacher so they can still be sent to the
                // hub and told they were replaced.
                Player teacher = room.getTeacher();
                assert teacher != null;
                assert Room.getHubLocation() != null;
                teacher.teleport(Room.getHubLocation());

                room.setTeacher(player);
                player.teleport(room.getSpawn());

                // The managing tool is given only when enabled in config, and is built for this
                // room.
                if (Classroom.config.getBoolean("rooms.teacher-item.enabled"))
                    player.getInventory().addItem(ItemBuilder.TEACHER_MANAGING_TOOL.apply(room));

                Language.TRIGGER_NOT_TEACHER_ANYMORE.send(teacher).perform();
                Language.SUCCESS_TOOK_OVER_ROOM.send(player).perform();
                // Announces the new teacher's display name to the room's players.
                Language.TRIGGER_NEW_TEACHER
                    .send(room.getPlayers(), player)
                    .replace("[name]", player.getDisplayName())
                    .perform();

                player.closeInventory();
                // The previous teacher's open inventory is closed as well, since they are no
                // longer this room's teacher.
                teacher.closeInventory();
            }
            case 29 -> {
                // The new assistant goes to the room spawn and, if enabled, gets the same managing
                // tool as a teacher.
                player.teleport(room.getSpawn());

                if (Classroom.config.getBoolean("rooms.teacher-item.enabled"))
                    player.getInventory().addItem(ItemBuilder.TEACHER_MANAGING_TOOL.apply(room));

                Language.SUCCESS_BECAME_ASSISTANT.send(player).perform();
                // The participant list is taken before addAssistant runs, so it is built without
                // the newcomer.
                Language.TRIGGER_ASSISTANT_JOINED_ROOM.send(Room.getAllParticipants(room), player)
                        .replace("[name]", player.getDisplayName())
                        .perform();

                room.addAssistant(player);
                player.closeInventory();
            }
            case 30 -> {
                // Inviting reuses the player chooser over the room's players, marked with the
                // INVITE action.
                manager.actions().put(player, ActionType.INVITE);
                ChoosePlayerInventory.create(player, room.getPlayers(), room);
            }
            case 33 -> {
                // Essays are browsed through the item chooser, marked with the VIEW_ESSAYS action.
                manager.actions().put(player, ActionType.VIEW_ESSAYS);
                ChooseItemInventory.create(player, room);
            }
            case 34 -> {
                manager.actions().put(player, ActionType.GRADE);
                // Players already being graded by a running task are left out
                Set<Player> toGrade = new HashSet<>(room.getPlayers());
                // Each ArgumentTask's cached value is collected and removed from the copy, so only
                // the remaining players are offered for grading.
                toGrade.removeAll(
                    Task.getTasks().stream()
                    .filter(val -> val instanceof ArgumentTask)
                    .map(val -> ((ArgumentTask) val).getCached())
                    .collect(Collectors.toSet()));
                ChoosePlayerInventory.create(player, toGrade, room, 0);
            }
            // Returns to the overview menu, which the back button offers to teachers and admins.
            case 36 -> OverviewInventory.create(player);
            // Opens the admin panel for the same room.
            case 40 -> RoomInventory.create(player, room);
            // Slots without a case reach this branch and throw IllegalStateException.
            default -> throw new IllegalStateException();
        }
    }
}
