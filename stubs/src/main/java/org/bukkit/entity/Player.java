/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, CommandSender, OfflinePlayer {
    String getDisplayName();

    boolean performCommand(String command);
}
