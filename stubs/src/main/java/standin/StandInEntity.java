/* Stand-in server (no Minecraft server can be had here): an entity of the stand-in world. */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

abstract class StandInEntity implements Entity {
    private final UUID uuid;
    private final EntityType type;
    private final List<StandInEntity> passengers = new ArrayList<>();
    private StandInEntity vehicle;
    protected Location location;

    StandInEntity(UUID uuid, EntityType type, Location location) {
        this.uuid = uuid;
        this.type = type;
        this.location = location.clone();
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    /** A passenger gets off first, as on a server. */
    @Override
    public boolean teleport(Location location) {
        leaveVehicle();
        this.location = location.clone();
        return true;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public void remove() {
        new ArrayList<>(passengers).forEach(StandInEntity::leaveVehicle);
        leaveVehicle();
    }

    @Override
    public boolean isInsideVehicle() {
        return vehicle != null;
    }

    @Override
    public Entity getVehicle() {
        return vehicle;
    }

    @Override
    public boolean leaveVehicle() {
        if (vehicle == null) return false;
        vehicle.passengers.remove(this);
        vehicle = null;
        return true;
    }

    @Override
    public boolean addPassenger(Entity passenger) {
        StandInEntity entity = (StandInEntity) passenger;
        entity.leaveVehicle();
        entity.vehicle = this;
        passengers.add(entity);
        return true;
    }

    // Nothing in the stand-in world damages, hears or moves entities on its own.
    @Override
    public void setInvulnerable(boolean flag) {
    }

    @Override
    public void setSilent(boolean flag) {
    }

    @Override
    public void setGravity(boolean gravity) {
    }

    static class StandInArmorStand extends StandInEntity implements ArmorStand {
        StandInArmorStand(Location location) {
            super(UUID.randomUUID(), EntityType.ARMOR_STAND, location);
        }

        @Override
        public void setVisible(boolean visible) {
        }
    }

    static class StandInItem extends StandInEntity implements Item {
        private final ItemStack stack;

        StandInItem(Location location, ItemStack stack) {
            super(UUID.randomUUID(), EntityType.DROPPED_ITEM, location);
            this.stack = stack;
        }

        @Override
        public ItemStack getItemStack() {
            return stack;
        }
    }
}
