/*
 * Carries out room membership changes and the rewards for grading, as static helpers. Each change
 * updates the Room's lists, moves the player, sends Language messages and fires the plugin's own
 * events where needed; all but assistant joining end with plugin.inventories().sync().
 * handleGraded uses handleLeaving in its forced mode, then records statistics, runs console
 * commands, pays Vault money and fires a grade event.
 */
package me.obdetro.classroom.listeners;

import me.obdetro.classroom.Classroom;
import me.obdetro.classroom.configuration.Grades;
import me.obdetro.classroom.configuration.Language;
import me.obdetro.classroom.configuration.PlayerData;
import me.obdetro.classroom.events.PlayerGradeEvent;
import me.obdetro.classroom.events.PlayerRoomJoinEvent;
import me.obdetro.classroom.events.PlayerRoomLeaveEvent;
import me.obdetro.classroom.rooms.Room;
import me.obdetro.classroom.utils.ItemBuilder;
import me.obdetro.classroom.utils.Utils;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlayerHandler {
    private static final Classroom plugin = Classroom.plugin;

    public static void handleJoining(Player player, Room room) {
        PlayerRoomJoinEvent event = new PlayerRoomJoinEvent(player, room);
        // The join event is fired first and can be cancelled, so a listener can veto the join
        // before any message or change to the room's state.
        plugin.getServer().getPluginManager().callEvent(event);

        if (event.isCancelled()) return;
        Player teacher = room.getTeacher();
        // A room with no teacher refuses the join silently.
        if (teacher == null) return;

        assert Room.fromTeacher(player) == null && Room.fromAssistant(player) == null;
        Language.TRIGGER_JOINED_ROOM.send(Room.getAllParticipants(room), player).replace("[name]", player.getDisplayName()).perform();
        Language.SUCCESS_JOINED_ROOM.send(player).replace("[name]", room.getName()).perform();

        room.addPlayer(player);
        player.teleport(room.getSpawn());
        player.closeInventory();

        // Checked after the student is added, so the count includes this join.
        if (room.hasMaxStudents()) Language.TRIGGER_MAX_CAPACITY.send(room.getTeacher()).perform();
        plugin.inventories().sync();
    }

    public static void handleLeaving(Player player, Room room) {
        // A voluntary leave is not forced, so the student gets the left-room message.
        handleLeaving(player, room, false);
    }

    public static void handleLeaving(Player player, Room room, boolean forced) {
        // A student is also taken out of the raised-hand and handed-in lists, so no stale entry
        // stays behind.
        if (Room.fromOnlyPlayer(player) != null) {
            room.removePlayer(player);
            room.getWhoRaisedHand().remove(player);
            room.getWhoHandedIn().remove(player);

            assert Room.getHubLocation() != null;
            player.teleport(Room.getHubLocation());
            player.closeInventory();

            // forced only silences this student message; the assistant branch always sends both of
            // its messages.
            if (!forced) Language.SUCCESS_LEFT_ROOM.send(player).perform();
        } else {
            // Any non-student reaching here is treated as an assistant; teachers are not handled
            // by this method.
            assert Room.fromAssistant(player) != null;
            room.removeAssistant(player);

            assert Room.getHubLocation() != null;
            player.teleport(Room.getHubLocation());
            player.closeInventory();

            Language.SUCCESS_LEFT_ROOM.send(player).perform();
            Language.TRIGGER_ASSISTANT_LEFT_ROOM.send(Room.getAllParticipants(room), player).replace("[name]", player.getDisplayName()).perform();
        }

        // The leave event fires after the player has been removed and teleported, so it reports
        // the leave and cannot stop it.
        plugin.getServer().getPluginManager().callEvent(new PlayerRoomLeaveEvent(player, room));
        plugin.inventories().sync();
    }

    /**
     * Turns a player into an assistant. They leave the student list and the hand and hand-in
     * lists, may receive the room's managing tool, and are added as an assistant last. No join
     * event is fired and no sync is done here.
     */
    public static void handleAssistantJoining(Player player, Room room) {
        Language.TRIGGER_FORCED_ASSISTANT_JOINED_ROOM.send(player).perform();
        Language.TRIGGER_ASSISTANT_JOINED_ROOM.send(Room.getAllParticipants(room), player).replace("[name]", player.getDisplayName()).perform();

        room.removePlayer(player);
        room.getWhoRaisedHand().remove(player);
        room.getWhoHandedIn().remove(player);

        // The tool is what lets the assistant open the teacher menu through InventoryListener.
        if (Classroom.config.getBoolean("rooms.teacher-item.enabled")) player.getInventory().addItem(ItemBuilder.TEACHER_MANAGING_TOOL.apply(room));

        room.addAssistant(player);
    }

    public static void handleGraded(Player player, int grade) {
        Room room = Room.fromOnlyPlayer(player);
        assert room != null;
        // A forced leave suppresses the plain left-room message; the grade message sent at the end
        // takes its place.
        handleLeaving(player, room, true);

        PlayerData data = PlayerData.get(player);
        data.addClassesAttended(1);
        data.addScore(grade);

        // Each console command set for this grade gets its placeholders filled; grade 7 with
        // max-grades 10 turns "[grade]/[max]" into "7/10".
        Utils.replace(player, Grades.getCommands(grade), "[player]", player.getName(), "[grade]", grade + "", "[max]", Classroom.config.getInt("max-grades") + "").forEach(command -> Bukkit.dispatchCommand(plugin.getServer().getConsoleSender(), command));
        // Money is paid only when Vault is present; a failed deposit is logged to the console and
        // the player is not told.
        if (Classroom.findDependency("Vault")) {
            Economy econ = Classroom.economy;
            EconomyResponse response = econ.depositPlayer(player, Grades.getMoney(grade));
            if (response.transactionSuccess()) {
                Language.TRIGGER_RECEIVED_MONEY.send(player)
                .replace("[money]", econ.format(Grades.getMoney(grade)))
                .replace("[balance]", econ.format(econ.getBalance(player)))
                .perform();
            } else {
                Classroom.print("&aClassrooms &8> &fAn error occurred while giving money to a player when grading (unsuccessful).");
            }
        }

        // The grade event fires after the leave, the statistics and the rewards are done.
        plugin.getServer().getPluginManager().callEvent(new PlayerGradeEvent(player, grade));

        Language.TRIGGER_GRADED.send(player).replace("[grade]", String.valueOf(grade)).replace("[max]", String.valueOf(Classroom.config.getInt("max-grades"))).perform();
        plugin.inventories().sync();
    }

}
