/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ARMOR_STAND, DROPPED_ITEM
}
