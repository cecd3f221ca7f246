/*
 * Starts and stops the plugin. On enable it stores itself in the static plugin field and loads
 * rooms and player data. It then loads the main config, menus, grades and language, and wires up
 * Magic, Vault and PlaceholderAPI only when those plugins are present. After that it registers
 * listeners and commands, starts an asynchronous update check, and starts a once-per-second task
 * that moves free players standing at a ready room's spawn into that room. On disable it ends
 * running lessons before saving rooms and player data. Other classes reach shared state through
 * the static plugin, config and economy fields.
 */
package me.obdetro.classroom;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import me.obdetro.classroom.commands.CommandClass;
import me.obdetro.classroom.commands.CommandHandIn;
import me.obdetro.classroom.commands.CommandLessons;
import me.obdetro.classroom.commands.CommandRaiseHand;
import me.obdetro.classroom.commands.CommandRooms;
import me.obdetro.classroom.commands.TabCompleterClass;
import me.obdetro.classroom.configuration.Grades;
import me.obdetro.classroom.configuration.Language;
import me.obdetro.classroom.configuration.Menus;
import me.obdetro.classroom.configuration.PlayerData;
import me.obdetro.classroom.inventories.InventoryManager;
import me.obdetro.classroom.inventories.types.ChooseItemInventory;
import me.obdetro.classroom.inventories.types.ChoosePlayerInventory;
import me.obdetro.classroom.inventories.types.NormalPlayerInventory;
import me.obdetro.classroom.inventories.types.OverviewInventory;
import me.obdetro.classroom.inventories.types.RoomInventory;
import me.obdetro.classroom.inventories.types.TeacherInventory;
import me.obdetro.classroom.listeners.InventoryListener;
import me.obdetro.classroom.listeners.MagicListener;
import me.obdetro.classroom.listeners.PlayerHandler;
import me.obdetro.classroom.listeners.PlayerListener;
import me.obdetro.classroom.listeners.RoomHandler;
import me.obdetro.classroom.rooms.Room;
import me.obdetro.classroom.rooms.RoomManager;
import me.obdetro.classroom.rooms.RoomState;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Classroom extends JavaPlugin {

    // The Spigot resource ID used for the update check
    private static final int RESOURCE_ID = 77323;
    /**
     * Assigned first in onEnable; findDependency and print both dereference it, so neither works
     * before onEnable has started.
     */
    public static Classroom plugin;
    /**
     * The reload subcommand replaces this reference after reloadConfig, so a copy kept elsewhere
     * would keep the old values.
     */
    public static FileConfiguration config;
    /**
     * Stays null unless Vault is present and an economy plugin has registered an Economy service
     * with it.
     */
    public static Economy economy;
    private InventoryManager inventoryManager;
    /**
     * Menus and grades are swapped out through the setters when the reload subcommand runs, so
     * callers should go through menus() and grades() each time.
     */
    private Menus menus;
    private Grades grades;

    @Override
    public void onEnable() {
        // Must come before anything else, because print, called on the next line, goes through
        // this static field.
        plugin = this;

        // Loading the rooms and the player data
        print("&aClassrooms &8> &fEnabling Classrooms");
        // Rooms are loaded before their count is printed, so the message reports what was actually
        // read.
        RoomManager.loadConfiguration();
        print("&aClassrooms &8> &fLoaded " + RoomManager.rooms.size() + " rooms.");
        PlayerData.loadConfiguration();

        // Loading the configuration files
        saveDefaultConfig();
        // saveDefaultConfig only writes the bundled config.yml when none exists, so this reads the
        // server's own copy.
        config = getConfig();
        menus = new Menus();
        grades = new Grades();
        Language.loadConfiguration();

        // Creating the InventoryManager instance
        inventoryManager = new InventoryManager();

        // Load the dependencies
        if (findDependency("Magic")) {
            getServer().getPluginManager().registerEvents(new MagicListener(), this);
            print("&aClassrooms &8> &fMagic dependency loaded.");
        }

        if (findDependency("Vault")) {
            // Having Vault installed is not enough: without a registered Economy provider the
            // registration is null and economy stays unset.
            RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
            if (economyProvider != null) {
                economy = economyProvider.getProvider();
                print("&aClassrooms &8> &fVault dependency loaded.");
            }
        }

        if (findDependency("PlaceholderAPI")) {
            new ClassroomPlaceholderExpansion().register();
            print("&aClassrooms &8> &fPlaceholderAPI dependency loaded.");
        }

        // Registering event listeners and commands
        getServer().getPluginManager().registerEvents(new PlayerListener(), this);
        getServer().getPluginManager().registerEvents(new InventoryListener(), this);
        getServer().getPluginManager().registerEvents(new OverviewInventory(), this);
        getServer().getPluginManager().registerEvents(new RoomInventory(), this);
        getServer().getPluginManager().registerEvents(new TeacherInventory(), this);
        getServer().getPluginManager().registerEvents(new NormalPlayerInventory(), this);
        getServer().getPluginManager().registerEvents(new ChoosePlayerInventory(), this);
        getServer().getPluginManager().registerEvents(new ChooseItemInventory(), this);
        // Each command name must be declared in plugin.yml, since getCommand returns null for
        // undeclared names.
        this.getCommand("rooms").setExecutor(new CommandRooms());
        this.getCommand("class").setExecutor(new CommandClass());
        this.getCommand("lessons").setExecutor(new CommandLessons());
        this.getCommand("raisehand").setExecutor(new CommandRaiseHand());
        this.getCommand("handin").setExecutor(new CommandHandIn());
        // Only "class" gets a tab completer; the other commands have executors alone.
        this.getCommand("class").setTabCompleter(new TabCompleterClass());

        // Check if there is a new update available
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            // Runs off the main thread so the network request does not hold up server startup; the
            // first whitespace-separated token of the response is taken as the latest version.
            try (InputStream is = new URL("https://api.spigotmc.org/legacy/update.php?resource=" + RESOURCE_ID).openStream();
                 Scanner scanner = new Scanner(is)) {
                // An empty response prints nothing at all.
                if (scanner.hasNext()) {
                    String version = scanner.next();
                    // The version check is a case-insensitive string comparison, so any
                    // difference, including a lower remote version, is reported as an available
                    // update.
                    if (getDescription().getVersion().equalsIgnoreCase(version)) {
                        print("&aClassrooms &8> &fYou are running the latest version!");
                    } else {
                        print("&aClassrooms &8> &fNew update available: &a" + version + " &f(Current: &a" + getDescription().getVersion() + "&f)");
                        print("&fDownload it at &ahttps://www.spigotmc.org/resources/" + RESOURCE_ID + "/");
                    }
                }
            } catch (IOException ignored) {
                // Any IOException, such as a failed connection, ends up here and only prints a
                // notice; the plugin keeps running.
                print("&aClassrooms &8> &fAn error occurred while checking for updates.");
                print("&fYou will have to do this manually for now!");
            }
        });

        // Setting up a scheduler to check for players joining rooms
        Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            // Iterating over all online players who are not in a room or teaching a room
            Bukkit.getOnlinePlayers().stream()
                    .filter(player -> (Room.fromPlayer(player) == null && Room.fromTeacher(player) == null))
                    .forEach(player -> {
                        // Finding an available room for the player to join
                        RoomManager.rooms.stream()
                                .filter(room -> (room.getState() == RoomState.READY && !room.isTeleportation()))
                                .filter(room -> (room.getSpawn().getWorld().equals(player.getLocation().getWorld()) && room.getSpawn().distanceSquared(player.getLocation()) <= Math.pow(config.getDouble("rooms.walk-radius"), 2)))
                                .filter(room -> (Math.abs(room.getSpawn().getBlockY() - player.getLocation().getBlockY()) <= 1))
                                .findFirst()
                                .ifPresent(room -> {
                                    // A room is reached only for players who are neither students
                                    // nor teachers. The room taken is the first one in
                                    // RoomManager.rooms that is READY, not teleport-based, in the
                                    // player's world, within rooms.walk-radius of its spawn and no
                                    // more than one block off vertically. Distance is compared
                                    // squared, so a radius of 5 allows distanceSquared up to 25.
                                    // The task runs every 20 ticks after a 20-tick delay, so a
                                    // player who stays beside a full room gets the capacity error
                                    // about once a second.
                                    if (room.hasMaxStudents()) {
                                        Language.ERROR_MAX_CAPACITY.send(player).perform();
                                    } else {
                                        // findFirst means each pass puts a player into at most one
                                        // room.
                                        PlayerHandler.handleJoining(player, room);
                                    }
                                });
                    });
        }, 20L, 20L);
    }

    @Override
    public void onDisable() {
        print("&aClassrooms &8> &fDisabled Classrooms");
        // Ending the running lessons and saving the rooms and player data
        RoomManager.rooms.stream().filter(room -> room.getState().isRunning()).forEach(room -> RoomHandler.handleRoomEnding(room, 1));
        // Saving comes after the running lessons are ended above, so anything handleRoomEnding
        // changes is included in what gets written.
        RoomManager.saveConfiguration();
        PlayerData.saveConfiguration();
    }

    /**
     * True when the plugin manager knows a plugin by that exact name; it does not check whether
     * that plugin is enabled.
     */
    public static boolean findDependency(String dependency) {
        return plugin.getServer().getPluginManager().getPlugin(dependency) != null;
    }

    /**
     * Turns '&' colour codes into Minecraft colours before sending to the console, so "&a" becomes
     * green.
     */
    public static void print(String message) {
        plugin.getServer().getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', message));
    }

    /**
     * Built in onEnable, so this is null before the plugin has been enabled.
     */
    public InventoryManager inventories() {
        return inventoryManager;
    }

    public Menus menus() {
        return this.menus;
    }

    public Grades grades() {
        return this.grades;
    }

    /**
     * Called by the reload subcommand with freshly built Menus.
     */
    public void setMenus(Menus newMenus) {
        this.menus = newMenus;
    }

    /**
     * Called by the reload subcommand with freshly built Grades.
     */
    public void setGrades(Grades newGrades) {
        this.grades = newGrades;
    }
}
