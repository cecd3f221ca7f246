/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
