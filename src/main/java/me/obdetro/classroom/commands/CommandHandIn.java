/*
 * Lets a student hand in the item in their main hand during a lesson. The item is added to the
 * room's hand-in lists, removed from the player's hand, and the teacher and assistants are told.
 * Each player can hand in once per room. Assistants and teachers are turned away, arrows are
 * refused, and with hand-in-must-be-book set only writable or written books are accepted.
 */
package me.obdetro.classroom.commands;

import me.obdetro.classroom.Classroom;
import me.obdetro.classroom.configuration.Language;
import me.obdetro.classroom.rooms.Room;
import me.obdetro.classroom.rooms.RoomState;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CommandHandIn implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            Language.ERROR_ONLY_PLAYERS.print().perform();
            return false;
        }

        final Player player = (Player) sender;
        final ItemStack item = player.getInventory().getItemInMainHand();

        // An empty hand shows up as AIR, so there is nothing to hand in.
        if (item.getType() == Material.AIR) {
            Language.ERROR_HAND_IN_NOT_ALLOWED.send(player).perform();
            return false;
        }

        if (player.hasPermission("classroom.player")) {
            Room room = Room.fromOnlyPlayer(player);
            // Being found as a student is not enough; anyone who is also an assistant or teacher
            // is treated as not in a room.
            if (room == null || Room.fromAssistant(player) != null || Room.fromTeacher(player) != null) {
                Language.ERROR_NOT_IN_ROOM.send(player).perform();
                return true;
            }

            // The room's list of who handed in stops a second hand-in from the same player.
            if (room.getWhoHandedIn().contains(player)) {
                Language.ERROR_ALREADY_HANDED_IN.send(player).perform();
                return true;
            }

            if (item.getType() == Material.ARROW) {
                Language.ERROR_HAND_IN_NOT_ALLOWED.send(player).perform();
            } else {
                // The book check runs before the room-state check, so a wrong item is reported
                // even when no hand-in is open.
                if (Classroom.config.getBoolean("hand-in-must-be-book") && item.getType() != Material.WRITABLE_BOOK && item.getType() != Material.WRITTEN_BOOK) {
                    Language.ERROR_HAND_IN_MUST_BE_BOOK.send(player).perform();
                    return true;
                }

                // Check if the room is able to take something in
                if (room.getState() != RoomState.BUSY) {
                    Language.ERROR_WAIT_FOR_HAND_IN.send(player).perform();
                    return true;
                }

                // Hand in the item
                room.getWhoHandedIn().add(player);
                room.getItemsHandedIn().add(item);
                player.getInventory().setItemInMainHand(null);

                Language.SUCCESS_HANDED_IN.send(player).perform();
                assert room.getTeacher() != null;
                Language.TRIGGER_HANDED_IN.send(room.getTeacher(), player).replace("[name]", player.getDisplayName()).perform();
                // Assistants get the same notice as the teacher.
                Language.TRIGGER_HANDED_IN.send(room.getAssistants(), player).replace("[name]", player.getDisplayName()).perform();
            }
        } else {
            Language.ERROR_NO_PERMISSION.send(player).perform();
        }

        return true;
    }
}
