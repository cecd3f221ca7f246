/* Stand-in server (no Minecraft server can be had here): a world, its stairs and its entities. */
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Stairs;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

class StandInWorld implements World {
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final String name;

    StandInWorld(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Location getSpawnLocation() {
        // Always returns (0, 64, 0) in this stub, whereas Bukkit returns the world's configured
        // spawn.
        return new Location(this, 0, 64, 0);
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        // A position never set by setStairs gives a fresh block with empty block data, not the
        // world's real block.
        return blocks.getOrDefault(List.of(x, y, z), new StandInBlock(new Location(this, x, y, z), new BlockData() { }));
    }

    void setStairs(int x, int y, int z, BlockFace facing, Stairs.Half half) {
        blocks.put(List.of(x, y, z), new StandInBlock(new Location(this, x, y, z), new StandInStairs(facing, half)));
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        // Bukkit spawns any spawnable type, but this stub throws for everything except armor
        // stands.
        if (type != EntityType.ARMOR_STAND) throw new UnsupportedOperationException("The stand-in world only spawns armor stands");
        return new StandInEntity.StandInArmorStand(location);
    }

    private static class StandInBlock implements Block {
        private final Location location;
        private final BlockData data;

        StandInBlock(Location location, BlockData data) {
            this.location = location;
            this.data = data;
        }

        @Override
        public World getWorld() {
            return location.getWorld();
        }

        @Override
        public Location getLocation() {
            return location.clone();
        }

        @Override
        public BlockData getBlockData() {
            return data;
        }
    }

    private static class StandInStairs implements Stairs {
        private final BlockFace facing;
        private final Half half;

        StandInStairs(BlockFace facing, Half half) {
            this.facing = facing;
            this.half = half;
        }

        @Override
        public Half getHalf() {
            return half;
        }

        @Override
        public BlockFace getFacing() {
            return facing;
        }
    }
}
