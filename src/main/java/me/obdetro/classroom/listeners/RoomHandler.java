/*
 * Carries out the room lifecycle actions a player triggers: setting the hub, creating a room from
 * a supplied name, deleting it, starting it with a teacher, beginning a lesson and ending it. Each
 * handler changes Room objects held in RoomManager.rooms, fires the matching plugin event so other
 * listeners can react, messages the players involved, and most refresh open menus through
 * inventories().sync(). Starting sets a room READY, teaching sets it BUSY, and ending calls
 * Room.shutdown, which puts it back to ENABLED.
 */
package me.obdetro.classroom.listeners;

import java.util.HashSet;
import java.util.Set;

import me.obdetro.classroom.Classroom;
import me.obdetro.classroom.configuration.Grades;
import me.obdetro.classroom.configuration.Language;
import me.obdetro.classroom.events.RoomCreateEvent;
import me.obdetro.classroom.events.RoomDeleteEvent;
import me.obdetro.classroom.events.RoomEndEvent;
import me.obdetro.classroom.events.RoomStartEvent;
import me.obdetro.classroom.events.RoomTeachEvent;
import me.obdetro.classroom.inventories.types.OverviewInventory;
import me.obdetro.classroom.rooms.Room;
import me.obdetro.classroom.rooms.RoomManager;
import me.obdetro.classroom.rooms.RoomState;
import me.obdetro.classroom.utils.ItemBuilder;
import me.obdetro.classroom.utils.Utils;
import me.obdetro.classroom.utils.task.Task;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class RoomHandler {

    public static void handleHubChange(Player player) {
        // The hub is one static location shared by all rooms; handleRoomEnding teleports every
        // participant there.
        Room.setHubLocation(player.getLocation());

        Language.SUCCESS_SET_MAIN_SPAWN.send(player).perform();
    }

    public static void handleRoomCreation(Player player) {
        // Registers a callback that receives the name the player supplies; nothing is created
        // until that callback runs, and the prompt is sent after registering.
        Task.create(player, String.class, (pl, val) -> {
            // fromKey compares names with equals, so "Math" and "math" can both exist.
            if (Room.fromKey(val) != null) {
                Language.ERROR_ROOM_ALREADY_EXISTS.send(player).perform();

                return;
            }

            // The new room starts DISABLED, with the creator's current position as spawn,
            // teleportation on and no student limit.
            Room room = new Room(val, pl.getLocation());
            RoomManager.rooms.add(room);

            Classroom.plugin.getServer().getPluginManager().callEvent(new RoomCreateEvent(room));

            Classroom.plugin.inventories().sync();
            OverviewInventory.create(player);

            Language.SUCCESS_CREATED_ROOM.send(player).perform();
        });

        Language.TASK_GIVE_NAME.send(player).perform();
    }

    public static void handleRoomDeletion(Player player, Room room) {
        // Only removes the room from the shared set; its players are not moved or messaged here,
        // and the room drops out of rooms.yml on the next saveConfiguration.
        RoomManager.rooms.remove(room);

        Classroom.plugin.getServer().getPluginManager().callEvent(new RoomDeleteEvent(room));

        Language.SUCCESS_REMOVED_ROOM.send(player).perform();
    }

    public static void handleRoomStarting(Player player, Room room) {
        RoomStartEvent event = new RoomStartEvent(player, room);
        Classroom.plugin.getServer().getPluginManager().callEvent(event);

        // A listener cancelling RoomStartEvent stops the start before the cap check or any change.
        if (!event.isCancelled()) {
            // Only rooms already READY count toward the cap of 28; BUSY rooms do not. With 27
            // READY the start goes ahead and makes 28, and the next start is refused.
            if (RoomManager.rooms.stream().filter(v -> v.getState().equals(RoomState.READY)).count() >= 28L) {
                Language.ERROR_TOO_MANY_CLASSES.send(player).perform();
                player.closeInventory();

                return;
            }

            room.setTeacher(player);
            room.setState(RoomState.READY);
            player.teleport(room.getSpawn());

            // The managing tool is given only when rooms.teacher-item.enabled is true in the main
            // config.
            if (Classroom.config.getBoolean("rooms.teacher-item.enabled")) {
                player.getInventory().addItem(ItemBuilder.TEACHER_MANAGING_TOOL.apply(room));
            }

            Language.SUCCESS_STARTED_ROOM.send(player).perform();

            Classroom.plugin.inventories().sync();
        }
    }

    public static void handleRoomTeaching(Room room) {
        Player teacher = room.getTeacher();
        // Precondition: the room was started and has a teacher; the assert is checked only when
        // JVM assertions are enabled.
        assert teacher != null;

        // This start time is what Room.canEnd measures the lesson length from.
        room.setDate(System.currentTimeMillis());
        room.setState(RoomState.BUSY);

        Classroom.plugin.getServer().getPluginManager().callEvent(new RoomTeachEvent(room));

        Language.SUCCESS_STARTED_LESSON.send(teacher).perform();
        // Students and assistants get the same notice, with the teacher passed along to the
        // message.
        Language.TRIGGER_STARTED_LESSON.send(room.getPlayers(), teacher).perform();
        Language.TRIGGER_STARTED_LESSON.send(room.getAssistants(), teacher).perform();

        Classroom.plugin.inventories().sync();
    }

    /**
     * reason 1 stops right after everyone is sent to the hub and the room is reset, with no
     * rewards, RoomEndEvent or messages; reason 2 pays rewards and tells students the teacher
     * left; any other value pays rewards and sends the normal end messages.
     */
    public static void handleRoomEnding(Room room, int reason) {
        Player teacher = room.getTeacher();
        // A copy is needed because getAssistants is a view of the set that shutdown clears; the
        // rewards below would otherwise find it empty.
        Set<Player> assistants = new HashSet<>(room.getAssistants());
        // Collected before shutdown, which clears the room's players
        Set<Player> students = Room.getStudents(room);

        assert teacher != null;
        // Preconditions: the room has a teacher and is READY or BUSY.
        assert room.getState().isRunning();

        // Participants are gathered and teleported before shutdown, because shutdown removes the
        // teacher, students and assistants from the room.
        Room.getAllParticipants(room).forEach(pl -> {
            assert Room.getHubLocation() != null;
            pl.teleport(Room.getHubLocation());
        });

        room.shutdown();

        if (reason == 1)
            return;

        // Each command in the teacher grade entry has [player] replaced with the teacher's name
        // and runs as the console.
        Utils.replace(teacher, Grades.getCommands("teacher"), "[player]", teacher.getName()).forEach(command -> {
            Bukkit.dispatchCommand(Classroom.plugin.getServer().getConsoleSender(), command);
        });

        assistants.forEach(assistant -> {
            Utils.replace(assistant, Grades.getCommands("assistant"), "[player]", assistant.getName()).forEach(command -> {
                Bukkit.dispatchCommand(Classroom.plugin.getServer().getConsoleSender(), command);
            });
        });

        // Money is paid only when findDependency reports Vault; teacher and each assistant are
        // paid separately, and a failed deposit is logged without stopping the others.
        if (Classroom.findDependency("Vault")) {
            Economy econ = Classroom.economy;
            EconomyResponse response = econ.depositPlayer(teacher, Grades.getMoney("teacher"));

            if (response.transactionSuccess())
                Language.TRIGGER_RECEIVED_MONEY.send(teacher).replace("[money]", econ.format(Grades.getMoney("teacher")))
                        .replace("[balance]", econ.format(econ.getBalance(teacher))).perform();
            else
                Classroom.print("&aClassrooms &8> &fAn error occurred while giving money to a player when grading (unsuccessful).");

            assistants.forEach(pl -> {
                EconomyResponse assistantResponse = econ.depositPlayer(pl, Grades.getMoney("assistant"));

                if (assistantResponse.transactionSuccess())
                    Language.TRIGGER_RECEIVED_MONEY.send(pl).replace("[money]", econ.format(Grades.getMoney("assistant")))
                            .replace("[balance]", econ.format(econ.getBalance(pl))).perform();
                else
                    Classroom.print("&aClassrooms &8> &fAn error occurred while giving money to a player when grading (unsuccessful).");
            });
        }

        // Fired after the reset, so listeners see the room ENABLED and empty.
        Classroom.plugin.getServer().getPluginManager().callEvent(new RoomEndEvent(room));

        // students also holds the assistants here, since getStudents merges both sets.
        if (reason == 2)
            Language.TRIGGER_TEACHER_LEFT.send(students, teacher).perform();
        else {
            Language.SUCCESS_ENDED_LESSON.send(teacher).perform();
            Language.TRIGGER_ENDED_LESSON.send(students, null).perform();
        }

        Classroom.plugin.inventories().sync();
    }

}
