/*
 * Opens the room overview inventory for players with classroom.admin or classroom.teacher; other
 * players get a no-permission message and the console is refused.
 */
package me.obdetro.classroom.commands;

import me.obdetro.classroom.configuration.Language;
import me.obdetro.classroom.inventories.types.OverviewInventory;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandRooms implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            Language.ERROR_ONLY_PLAYERS.print().perform();
            // Returning false also makes Bukkit print the usage text to the console.
            return false;
        }

        final Player player = (Player) sender;
        if (player.hasPermission("classroom.admin") || player.hasPermission("classroom.teacher")) {
            OverviewInventory.create(player);
        } else {
            Language.ERROR_NO_PERMISSION.send(player).perform();
        }
        return true;
    }
}
