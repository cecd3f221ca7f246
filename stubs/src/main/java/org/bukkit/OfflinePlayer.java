/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();

    boolean isOnline();

    Player getPlayer();
}
