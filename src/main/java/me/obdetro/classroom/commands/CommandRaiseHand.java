/*
 * Lets a student raise their hand when their room allows it. The student is recorded in the room's
 * raised-hand list and the raise is announced to everyone returned by Room.getAllParticipants.
 */
package me.obdetro.classroom.commands;

import me.obdetro.classroom.Classroom;
import me.obdetro.classroom.configuration.Language;
import me.obdetro.classroom.rooms.Room;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandRaiseHand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            Language.ERROR_ONLY_PLAYERS.print().perform();
            // Unlike the other commands, this returns true for the console, so no usage text
            // follows the error.
            return true;
        }

        final Player player = (Player) sender;
        if (player.hasPermission("classroom.player")) {
            final Room room = Room.fromOnlyPlayer(player);
            // Assistants and teachers are excluded, as in the hand-in command.
            if (room == null || Room.fromAssistant(player) != null || Room.fromTeacher(player) != null) {
                Language.ERROR_NOT_IN_ROOM.send(player).perform();
                return true;
            }

            if (room.isRaisingHandAllowed()) {
                // Check if the player has already raised their hand
                if (!room.getWhoRaisedHand().contains(player)) {
                    // Add the player to the list of players who have raised their hand
                    room.getWhoRaisedHand().add(player);
                } else {
                    // Check if multiple times raising hands is allowed
                    if (!Classroom.config.getBoolean("multiple-times-raising-hands-allowed")) {
                        Language.ERROR_ALREADY_RAISED_HAND.send(player).perform();
                        return true;
                    }
                }

                // Reached on a first raise, or on a repeat when repeats are allowed; a repeat
                // announces again but leaves the player listed only once.
                Language.TRIGGER_RAISED_HAND.send(Room.getAllParticipants(room), player).replace("[name]", player.getDisplayName()).perform();
            } else {
                Language.ERROR_RAISING_HAND_NOT_ALLOWED.send(player).perform();
            }
        } else {
            Language.ERROR_NO_PERMISSION.send(player).perform();
        }

        return true;
    }
}
