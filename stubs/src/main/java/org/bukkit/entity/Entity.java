/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public interface Entity {
    Location getLocation();

    boolean teleport(Location location);

    UUID getUniqueId();

    EntityType getType();

    void remove();

    boolean isInsideVehicle();

    Entity getVehicle();

    boolean leaveVehicle();

    boolean addPassenger(Entity passenger);

    void setInvulnerable(boolean flag);

    void setSilent(boolean flag);

    void setGravity(boolean gravity);
}
