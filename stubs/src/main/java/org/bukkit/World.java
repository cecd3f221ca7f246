/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public interface World {
    String getName();

    Location getSpawnLocation();

    Block getBlockAt(int x, int y, int z);

    Entity spawnEntity(Location location, EntityType type);
}
