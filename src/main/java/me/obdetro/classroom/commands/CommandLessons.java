/*
 * Opens the lesson picker for players with classroom.player, but only when at least one room is
 * READY; otherwise the player is told there are no lessons.
 */
package me.obdetro.classroom.commands;

import me.obdetro.classroom.configuration.Language;
import me.obdetro.classroom.inventories.types.NormalPlayerInventory;
import me.obdetro.classroom.rooms.RoomManager;
import me.obdetro.classroom.rooms.RoomState;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandLessons implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            Language.ERROR_ONLY_PLAYERS.print().perform();
            return false;
        }

        final Player player = (Player) sender;
        if (player.hasPermission("classroom.player")) {
            // Counts READY rooms, the same state the automatic walk-in join looks for.
            long activeRooms = RoomManager.rooms.stream().filter(r -> r.getState() == RoomState.READY).count();
            if (activeRooms == 0) {
                Language.ERROR_NO_LESSONS.send(player).perform();
                // Returning false here also makes Bukkit show the usage text after the error.
                return false;
            }

            NormalPlayerInventory.create(player);
        } else {
            Language.ERROR_NO_PERMISSION.send(player).perform();
        }
        return true;
    }
}
