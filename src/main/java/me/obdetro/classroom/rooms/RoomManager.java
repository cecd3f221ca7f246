/*
 * Loads and saves all rooms and the hub location in rooms.yml under the plugin's data folder.
 * loadConfiguration reads the file into the shared rooms set, replacing its contents;
 * saveConfiguration rebuilds the YAML from that set and writes it out, so rooms no longer in the
 * set drop out of the file. Saving does nothing unless the last load succeeded.
 */
package me.obdetro.classroom.rooms;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import me.obdetro.classroom.Classroom;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class RoomManager {

    private static File file;
    private static FileConfiguration config;
    // False when rooms.yml could not be read, so saving does not write over it.
    private static boolean loaded;

    /**
     * Shared registry read by Room's lookups and changed by the room handlers.
     */
    public static final Set<Room> rooms = new HashSet<>();

    private static void createConfiguration() {
        file = new File(Classroom.plugin.getDataFolder(), "rooms.yml");

        // A failed create or load is only logged. config is then left empty, loading finds no
        // rooms and saving leaves the file as it is.
        if (!file.exists()) {
            // Creates the data folder first so createNewFile has a directory to write into.
            file.getParentFile().mkdirs();

            try {
                file.createNewFile();
            } catch (IOException err) {
                Classroom.print("&aClassrooms &8> &fAn error occurred while creating the room file.");
                err.printStackTrace();
            }
        }

        config = new YamlConfiguration();

        try {
            config.load(file);
            loaded = true;
        } catch (IOException | InvalidConfigurationException err) {
            Classroom.print("&aClassrooms &8> &fAn error occurred while loading the rooms.");
            err.printStackTrace();
            loaded = false;
        }
    }

    public static void loadConfiguration() {
        createConfiguration();
        // Cleared even when the load failed, which leaves no rooms.
        rooms.clear();

        if (config.isSet("hub-location"))
            Room.setHubLocation((Location) config.get("hub-location"));

        ConfigurationSection section = config.getConfigurationSection("rooms");
        if (section == null)
            return;

        for (String key : section.getKeys(false)) {
            // Each key under rooms is a room name; a missing teleportation or max-students reads
            // as false or 0.
            Room room = new Room(key, (Location) config.get("rooms." + key + ".location"), config.getBoolean("rooms." + key + ".teleportation"), config.getInt("rooms." + key + ".max-students"));
            // The saved value must be one of the RoomState constant names; since saving stores
            // READY and BUSY as ENABLED, a reloaded room is never running.
            room.setState(RoomState.valueOf(config.getString("rooms." + key + ".state")));
            rooms.add(room);
        }
    }

    public static void saveConfiguration() {
        if (!loaded) return;
        // A fresh configuration, so rooms removed from the set are not written back.
        config = new YamlConfiguration();

        if (Room.getHubLocation() != null)
            config.set("hub-location", Room.getHubLocation());

        for (Room room : rooms) {
            config.set("rooms." + room.getName() + ".location", room.getSpawn());
            // Running states are stored as ENABLED through toConfigValue.
            config.set("rooms." + room.getName() + ".state", room.getState().toConfigValue().toString());
            config.set("rooms." + room.getName() + ".teleportation", room.isTeleportation());
            config.set("rooms." + room.getName() + ".max-students", room.getMaxStudents());
        }

        try {
            config.save(file);
        } catch (IOException err) {
            Classroom.print("&aClassrooms &8> &fAn error occurred while saving the rooms.");
            err.printStackTrace();
        }
    }

}
