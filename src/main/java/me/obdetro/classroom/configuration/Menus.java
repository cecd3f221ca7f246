package me.obdetro.classroom.configuration;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import me.obdetro.classroom.Classroom;

import org.bukkit.Material;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Holds the menu.yml settings in static fields. Running this constructor fills them, so they stay
 * null until a Menus instance has been created.
 */
public class Menus
{
    /**
     * Read once when the class is first loaded, so Classroom.plugin must already be set by then.
     */
    private static final Classroom plugin = Classroom.plugin;
    public static File FILE;
    public static FileConfiguration CONFIG;

    /**
     * Settings
     */
    // The title of the room overview inventory
    public static String OVERVIEW_TITLE;
    // The title of a room
    public static String ROOM_TITLE;
    // The title of the teacher inventory
    public static String TEACHER_TITLE;
    // The title of the choose student inventory
    public static String CHOOSE_PLAYER_TITLE;
    // The title of the choose essay inventory
    public static String CHOOSE_ITEM_TITLE;
    // The title of the player inventory
    public static String PLAYER_TITLE;
    // The material for an available lesson room
    public static String PLAYER_ITEM_AVAILABLE_TYPE;
    // The lore for an available lesson room
    public static List<String> PLAYER_ITEM_AVAILABLE_LORE;
    // The material for an available lesson room that is joined by walking
    public static String PLAYER_ITEM_WALK_TYPE;
    // The lore for an available lesson room that is joined by walking
    public static List<String> PLAYER_ITEM_WALK_LORE;
    // The material for a full lesson room
    public static String PLAYER_ITEM_FULL_TYPE;
    // The lore for a full lesson room
    public static List<String> PLAYER_ITEM_FULL_LORE;
    // The material for a lesson room while the player already follows a lesson
    public static String PLAYER_ITEM_BUSY_TYPE;
    // The lore for a lesson room while the player already follows a lesson
    public static List<String> PLAYER_ITEM_BUSY_LORE;
    // The material for the leave item in the player inventory
    public static String PLAYER_ITEM_LEAVE_TYPE;
    // The name for the leave item in the player inventory
    public static String PLAYER_ITEM_LEAVE_NAME;
    // The lore for the leave item in the player inventory
    public static List<String> PLAYER_ITEM_LEAVE_LORE;
    // The material for the border item
    public static String ITEM_BORDER_TYPE;
    // The name for the border item
    public static String ITEM_BORDER_NAME;
    // The material for the unavailable item
    public static String ITEM_UNAVAILABLE_TYPE;
    // The name for the unavailable item
    public static String ITEM_UNAVAILABLE_NAME;

    public Menus()
    {
        FILE = new File(plugin.getDataFolder(), "menu.yml");
        // An empty new file loads as an empty config, so every key below falls back to its
        // default, and save() then writes all of them out.
        if (!FILE.exists())
        {
            Classroom.print("&aClassrooms &8> &fNo menu config found. Generating default one.");
            FILE.getParentFile().mkdirs();
            try { FILE.createNewFile(); }
            catch (IOException err)
            {
                Classroom.print("&aClassrooms &8> &fError while creating the menu file.");
                err.printStackTrace();
            }
        }

        CONFIG = new YamlConfiguration();
        boolean loaded = true;
        try { CONFIG.load(FILE); }
        catch (IOException | InvalidConfigurationException err)
        {
            Classroom.print("&aClassrooms &8> &fAn error occurred while loading the menu file.");
            err.printStackTrace();
            loaded = false;
            // Disabling the plugin does not stop this constructor. The fields below are still
            // filled with defaults, but save() does not write them over the file.
            Classroom.print("&aClassrooms &8> &fDisabling the plugin.");
            plugin.getServer().getPluginManager().disablePlugin(plugin);
        }

        // Each lookup writes its default into CONFIG when the key is absent, so the final save()
        // leaves menu.yml listing every setting.
        OVERVIEW_TITLE                   = getStringOrDefault("inventories.overview.title", "&a&lOverview Panel");
        ROOM_TITLE                       = getStringOrDefault("inventories.room.title", "&a&lRoom Editing Panel");
        TEACHER_TITLE                    = getStringOrDefault("inventories.teacher.title", "&a&lTeacher Panel");
        CHOOSE_PLAYER_TITLE              = getStringOrDefault("inventories.choose-player.title", "&a&lChoose player");
        CHOOSE_ITEM_TITLE                = getStringOrDefault("inventories.choose-item.title", "&a&lChoose essay");
        PLAYER_TITLE                     = getStringOrDefault("inventories.player.title", "&a&lLessons available");
        // Type settings hold Material enum names such as "LIME_WOOL". Any string is accepted here;
        // nothing checks that it names a real material.
        PLAYER_ITEM_AVAILABLE_TYPE       = getStringOrDefault("inventories.player.item.available.type", Material.LIME_WOOL.toString());
        // A non-list value at this key fails the cast right here. A list holding non-strings
        // passes, and only fails when an element is used as a String.
        PLAYER_ITEM_AVAILABLE_LORE       = (List<String>) getOrDefault("inventories.player.item.available.lore", Arrays.asList(
                " ",
                "&7Click on this item to",
                "&7join this class and follow",
                "&7this lesson!",
                " ",
                "&8- &7Teacher: &6[teacher]",
                " "));
        PLAYER_ITEM_WALK_TYPE            = getStringOrDefault("inventories.player.item.walking.type", Material.LEATHER_BOOTS.toString());
        PLAYER_ITEM_WALK_LORE            = (List<String>) getOrDefault("inventories.player.item.walking.lore", Arrays.asList(
                " ",
                "&7To join this class, walk to",
                "&7the entrance of the room.",
                "&7You'll need to find this classroom",
                "&7by yourself",
                " ",
                "&8- &7Teacher: &6[teacher]",
                " "));
        PLAYER_ITEM_BUSY_TYPE            = getStringOrDefault("inventories.player.item.busy.type", Material.RED_WOOL.toString());
        PLAYER_ITEM_BUSY_LORE            = (List<String>) getOrDefault("inventories.player.item.busy.lore", Arrays.asList(
                " ",
                "&7You are currently already",
                "&7following a lesson.",
                "&7Leave that lesson first!",
                " "));
        PLAYER_ITEM_FULL_TYPE           = getStringOrDefault("inventories.player.item.full.type", Material.ORANGE_WOOL.toString());
        PLAYER_ITEM_FULL_LORE           = (List<String>) getOrDefault("inventories.player.item.full.lore", Arrays.asList(
                " ",
                "&7This lesson is currently full!",
                "&7Wait for players to leave",
                "&7or join another lesson!",
                " "));
        PLAYER_ITEM_LEAVE_TYPE           = getStringOrDefault("inventories.player.item.leave.type", Material.RED_BED.toString());
        PLAYER_ITEM_LEAVE_NAME           = getStringOrDefault("inventories.player.item.leave.name", "&c&lLeave");
        PLAYER_ITEM_LEAVE_LORE           = (List<String>) getOrDefault("inventories.player.item.leave.lore", Arrays.asList(
                        " ",
                        "&7Click on this item to",
                        "&7leave this class and go to the main hub.",
                        "&7If the class already started, you",
                        "&7can't join it again!",
                        " "));
        ITEM_BORDER_TYPE                 = getStringOrDefault("inventories.item.border.type", Material.GRAY_STAINED_GLASS_PANE.toString());
        // "\\" in Java source is one backslash, so the stored name is &8\(°O°)/.
        ITEM_BORDER_NAME                 = getStringOrDefault("inventories.item.border.name", "&8\\(°O°)/");
        ITEM_UNAVAILABLE_TYPE            = getStringOrDefault("inventories.item.unavailable.type", Material.RED_STAINED_GLASS_PANE.toString());
        ITEM_UNAVAILABLE_NAME            = getStringOrDefault("inventories.item.unavailable.name", "&c\\(°O°)/");

        if (loaded) save();
    }

    /**
     * Stores the default under the key if it is unset, then returns whatever the config now holds
     * for it.
     */
    private static Object getOrDefault(String key, Object value)
    {
        if (!CONFIG.isSet(key)) CONFIG.set(key, value);
        return CONFIG.get(key, value);
    }

    /**
     * String form of getOrDefault, with the same write-back of missing defaults.
     */
    private static String getStringOrDefault(String key, String value)
    {
        if (!CONFIG.isSet(key)) CONFIG.set(key, value);
        return CONFIG.getString(key, value);
    }

    /**
     * Saves the configuration
     */
    public void save()
    {
        // A failed save is only logged. The in-memory settings stay in use.
        try { CONFIG.save(FILE); }
        catch (IOException err)
        {
            Classroom.print("&aClassrooms &8> &fAn error occured while saving the config file.");
            err.printStackTrace();
        }
    }
}
