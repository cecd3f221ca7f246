/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit.block.data;

import org.bukkit.block.BlockFace;

public interface Directional extends BlockData {
    BlockFace getFacing();
}
