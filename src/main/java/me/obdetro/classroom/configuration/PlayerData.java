package me.obdetro.classroom.configuration;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import me.obdetro.classroom.Classroom;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Per-player total score and class count, kept in one static set and stored in data.yml under
 * "data.<uuid>".
 */
public class PlayerData
{
    // The player data config and file
    private static File file;
    private static FileConfiguration config;
    // False when the data file could not be read, so saving does not write over it
    private static boolean loaded;
    // A set of all the player data
    private static final Set<PlayerData> data = new HashSet<>();
    // The player which its data is stored
    private final UUID uuid;
    // The total score of the player
    private int totalScore;
    // The total amount of classes that the player has attended
    private int classesAttended;

    // Creates empty data for the given player
    public PlayerData(UUID uuid)
    {
        this.uuid = uuid;
        this.totalScore = 0;
        this.classesAttended = 0;
    }

    // The player which its data is stored
    public UUID getUUID()
    {
        return this.uuid;
    }

    // The total score of the player
    public int getTotalScore()
    {
        return this.totalScore;
    }

    // The average score of all the classes attended
    public double getAverageScore()
    {
        // Example: max-grades 10 and 3 classes give max 30, and total 24 gives 0.8. With no
        // classes max is 0, and returning 0.0 avoids BigDecimal's divide-by-zero exception.
        int max = Classroom.config.getInt("max-grades") * this.classesAttended;
        if (max == 0) return 0.0d;
        else return BigDecimal.valueOf(this.totalScore)
                .divide(BigDecimal.valueOf(max), new MathContext(5))
                .doubleValue();
    }

    // Sets the total score of the player
    public void setScore(int score)
    {
        this.totalScore = score;
    }

    // Adds a certain amount to the score total of the player
    public void addScore(int score)
    {
        this.totalScore += score;
    }

    // The total amount of classes that the player has attended
    public int getClassesAttended()
    {
        return this.classesAttended;
    }

    // Sets the total amount of classes that the player attended
    public void setClassesAttended(int amount)
    {
        this.classesAttended = amount;
    }

    // Adds a certain amount to the total classes attended of the player
    public void addClassesAttended(int amount)
    {
        this.classesAttended += amount;
    }

    // Setup the player data config and file
    public static void loadConfiguration()
    {
        file = new File(Classroom.plugin.getDataFolder(), "data.yml");
        if (!file.exists())
        {
            file.getParentFile().mkdirs();
            try { file.createNewFile(); }
            catch (IOException err)
            {
                Classroom.print("&aClassrooms &8> &fAn error occurred while creating the data file.");
                err.printStackTrace();
            }
        }
        config = new YamlConfiguration();
        // Cleared first, so a reload replaces the data rather than adding a second copy of it.
        data.clear();
        // On a load failure the config stays empty and loading continues with no saved data.
        try { config.load(file); loaded = true; }
        catch (IOException | InvalidConfigurationException err)
        {
            Classroom.print("&aClassrooms &8> &fAn error occurred while loading the player data.");
            err.printStackTrace();
            loaded = false;
        }

        // Load the saved data
        ConfigurationSection configSection = config.getConfigurationSection("data");
        // A file without a "data" section loads no players.
        if (configSection == null) return;
        // Loop over the player data
        for (String uuid : configSection.getKeys(false))
        {
            // A key that is not a valid UUID throws here and skips the remaining entries.
            PlayerData playerData = new PlayerData(UUID.fromString(uuid));
            // Set the player's score and attended classes
            playerData.setScore(config.getInt("data." + uuid + ".total-score"));
            playerData.setClassesAttended(config.getInt("data." + uuid + ".classes-attended"));
            PlayerData.data.add(playerData);
        }
    }

    // Save the scores and attended classes of the players
    public static void saveConfiguration()
    {
        // With no players in memory, or a file that could not be read, the file is left untouched.
        // Entries are only set or overwritten, never removed.
        if (!loaded || PlayerData.data.isEmpty()) return;
        // Loop over the player data to save to the file
        for (PlayerData data : PlayerData.data)
        {
            // Save the data to the file
            config.set("data." + data.uuid + ".total-score", data.getTotalScore());
            config.set("data." + data.uuid + ".classes-attended", data.getClassesAttended());
        }
        try { config.save(file); }
        catch (IOException err)
        {
            Classroom.print("&aClassrooms &8> &fAn error occurred while saving the player data.");
            err.printStackTrace();
        }
    }

    // Returns the player data of a player, creating it if none exists yet
    public static PlayerData get(Player player)
    {
        // Linear scan by UUID. A new entry is added when none matches, so this never returns null.
        PlayerData playerData = data.stream()
                .filter(data -> data.getUUID().equals(player.getUniqueId()))
                .findFirst()
                .orElse(null);
        if (playerData == null)
        {
            playerData = new PlayerData(player.getUniqueId());
            data.add(playerData);
        }

        return playerData;
    }
}
