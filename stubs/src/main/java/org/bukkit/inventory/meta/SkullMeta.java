/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

public interface SkullMeta extends ItemMeta {
    boolean setOwningPlayer(OfflinePlayer owner);
}
