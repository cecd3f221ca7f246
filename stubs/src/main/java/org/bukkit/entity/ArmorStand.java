/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit.entity;

public interface ArmorStand extends Entity {
    void setVisible(boolean visible);
}
