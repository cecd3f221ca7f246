/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();
}
