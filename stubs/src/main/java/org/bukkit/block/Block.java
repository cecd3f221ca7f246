/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public interface Block {
    World getWorld();

    Location getLocation();

    BlockData getBlockData();
}
