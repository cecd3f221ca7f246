/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit.block;

public enum BlockFace {
    NORTH, EAST, SOUTH, WEST, UP
}
