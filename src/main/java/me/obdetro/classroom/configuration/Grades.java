package me.obdetro.classroom.configuration;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import me.obdetro.classroom.Classroom;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A class containing all functionality to read and save the grades file.
 * Grades define the rewards given at the end of a class, per grade and for teachers and assistants.
 */
public class Grades {

    /**
     * Both fields stay null until a Grades instance is built, and the static getters below rely on
     * them.
     */
    public static File file;
    public static FileConfiguration config;

    /**
     * Creates a new instance of this class.
     * The creation will generate the grades file, load it and create default values for basic reward.
     *
     * @see Classroom
     */
    public Grades() {

        // Getting the grades file.
        file = new File(Classroom.plugin.getDataFolder(), "grades.yml");

        // If no grades file exists, generate a default one.
        if (!file.exists()) {
            // An empty file loads as an empty configuration, which the defaults below then fill.
            Classroom.print("&aClassrooms &8> &fNo grades file found. Generating default one.");
            //noinspection ResultOfMethodCallIgnored
            file.getParentFile().mkdirs();
            try {
                //noinspection ResultOfMethodCallIgnored
                file.createNewFile();
            } catch (IOException err) {
                Classroom.print("&aClassrooms &8> &fError while creating the grades file.");
                err.printStackTrace();
            }
        }

        // Loading the grades file.
        config = new YamlConfiguration();
        boolean loaded = true;

        try {
            // A failed load is only logged; config stays empty and still receives the defaults,
            // but the file is not saved over.
            config.load(file);
        } catch (IOException | InvalidConfigurationException err) {
            Classroom.print("&aClassrooms &8> &fAn error occured while loading the grades file.");
            err.printStackTrace();
            loaded = false;
        }

        // Creating the default values for getting graded depending on the max grade.
        for (int i = 0; i <= Classroom.config.getInt("max-grades"); i++) {

            // Setting default money for all different grades if Vault is present.
            if (Classroom.findDependency("Vault") && !config.isSet("grades." + i + ".money"))
                config.set("grades." + i + ".money", i * 10);

            // Setting default commands for all different grades.
            if (!config.isSet("grades." + i + ".commands"))
                config.set("grades." + i + ".commands", Arrays.asList(
                        "yourcommand",
                        "give [player] diamond " + i,
                        "broadcast [player] scored [grade] in his class!"
                ));
        }

        // Setting default money and commands for teachers and assistants; money only if Vault is present.
        if (Classroom.findDependency("Vault") && !config.isSet("grades.teacher.money"))
            config.set("grades.teacher.money", 100);
        // Defaults are written only where a key is unset, so edited values survive. The loop above
        // fills grades 0 through max-grades inclusive; with max-grades 5 the money defaults are 0,
        // 10, ... 50.
        if (!config.isSet("grades.teacher.commands"))
            config.set("grades.teacher.commands", Arrays.asList(
                    "yourcommand",
                    "give [player] diamond 10",
                    "broadcast Thanks [player] for giving a lesson!"
            ));

        // Money keys are only created when Vault is present.
        if (Classroom.findDependency("Vault") && !config.isSet("grades.assistant.money"))
            config.set("grades.assistant.money", 100);
        if (!config.isSet("grades.assistant.commands"))
            config.set("grades.assistant.commands", Arrays.asList(
                    "yourcommand",
                    "give [player] diamond 10",
                    "broadcast Thanks [player] for assisting this lesson!"
            ));

        // Saving the file, unless it could not be read
        if (loaded) save();
    }

    /**
     * Getting the money reward for a certain grade
     *
     * @param grade The grade.
     * @return The money reward for this grade.
     */
    public static int getMoney(int grade) {
        // A grade with no money key yields 0, for example a grade above max-grades.
        return config.getInt("grades." + grade + ".money");
    }

    /**
     * Getting the money reward for the teacher or assistants.
     *
     * @param person For 'teacher' or 'assistant', based on the person you want the money of.
     * @return The money reward for the person.
     */
    public static int getMoney(String person) {
        // person is spliced into the path, so only "teacher" and "assistant" have defaults.
        return config.getInt("grades." + person + ".money");
    }

    /**
     * Getting the grade rewards depending on the grade.
     *
     * @param grade The grade.
     * @return A list containing all the grade rewards.
     */
    public static List<String> getCommands(int grade) {
        // A missing key yields an empty list, so no commands run.
        return config.getStringList("grades." + grade + ".commands");
    }

    /**
     * Getting the teacher reward or the assistant reward.
     *
     * @param person "teacher" or "assistant", depending on who you need the rewards of.
     * @return A list containing all the rewards.
     */
    public static List<String> getCommands(String person) {
        return config.getStringList("grades." + person + ".commands");
    }

    /**
     * Saving the grades file.
     */
    public void save() {
        try {
            // Save failures are logged and otherwise ignored.
            config.save(file);
        } catch (IOException err) {
            Classroom.print("&aClassrooms &8> &fAn error occured while saving the grades file.");
            err.printStackTrace();
        }
    }
}
