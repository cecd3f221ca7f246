/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit.command;

import org.bukkit.Server;
import org.bukkit.permissions.Permissible;

public interface CommandSender extends Permissible {
    void sendMessage(String message);

    void sendMessage(String... messages);

    String getName();

    Server getServer();
}
