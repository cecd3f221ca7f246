package me.obdetro.classroom.configuration;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import me.clip.placeholderapi.PlaceholderAPI;
import me.obdetro.classroom.Classroom;
import me.obdetro.classroom.utils.ArgumentAction;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

/**
 * A class containing all functionality to obtain and send certain messages.
 * <p>All phrases will be read and saved here. Every string that needs to be based on the selected language
 * should be put in its own enum value.</p>
 */
public enum Language {

    // General.
    GENERAL_PREFIX("general.prefix", "&a&lClassroom &8> &r"),
    GENERAL_NONE("general.none", "None"),
    GENERAL_NOBODY("general.nobody", "Nobody"),

    // Error messages.
    ERROR_NO_PERMISSION("error.no-permission", "&cYou don't have the permission to do that!"),
    ERROR_ARGUMENT_NO_PERMISSION("error.player-no-permission", "&cThe player you specified doesn't have the permission to do that!"),
    ERROR_NOT_IN_ROOM("error.not-in-room", "&cJoin a lesson first before doing that!"),
    ERROR_ARGUMENT_ALREADY_IN_ROOM("error.already-in-room", "&cThis player is already following/teaching a lesson!"),
    ERROR_ONLY_PLAYERS("error.only-players", "&cOnly players can do that!"),
    ERROR_NOT_TEACHING("error.not-teaching", "&cYou're not teaching currently!"),
    ERROR_NO_LESSONS("error.no-lessons-available", "&cThere aren't any lessons available at the moment!"),
    ERROR_TALKING_NOT_ALLOWED("error.talking-not-allowed", "&cTalking is not allowed at the moment!"),
    ERROR_RAISING_HAND_NOT_ALLOWED("error.raising-hand-not-allowed", "&cRaising your hand is not allowed at the moment!"),
    ERROR_ROOM_ALREADY_EXISTS("error.room-already-exists", "&cThis room already exists!"),
    ERROR_ALREADY_RAISED_HAND("error.already-raised-hand", "&cYou already raised your hand once!"),
    ERROR_CHAIR_OCCUPIED("error.chair-occupied", "&cSomeone is already sitting on this chair."),
    ERROR_COMMAND_NOT_ALLOWED("error.command-not-allowed", "&cThis command isn't allowed while in class!"),
    ERROR_ITEM_NOT_ALLOWED("error.item-not-allowed", "&cThis item can't be given to your students!"),
    ERROR_MAGIC_NOT_ALLOWED("error.magic-not-allowed", "&cYou can't cast any spell at the moment."),
    ERROR_SPELL_NOT_ALLOWED("error.spell-not-allowed", "&cThis spell is never allowed in class!"),
    ERROR_WRONG_USAGE("error.wrong-command-usage", "&cYou used the command wrong. Do &4/class help &cfor a complete list!"),
    ERROR_INVALID_ARGUMENT("error.invalid-argument", "&cThe argument you used (player or something else) is invalid."),
    ERROR_HAND_IN_MUST_BE_BOOK("error.hand-in-must-be-book", "&cThe item you wanted to hand in is not a book!"),
    ERROR_HAND_IN_NOT_ALLOWED("error.hand-in-not-allowed", "&cThe item you wanted to hand in is not allowed!"),
    ERROR_WAIT_FOR_HAND_IN("error.wait-before-handing-in", "&cYou can't hand in your essay right now!"),
    ERROR_ALREADY_HANDED_IN("error.already-handed-in", "&cYou already handed in your essay!"),
    ERROR_NO_FREE_SPACE("error.no-free-space", "&cYour inventory is already full!"),
    ERROR_TOO_MANY_CLASSES("error.too-many-classes", "&cYour server can only run 28 classes at the same time!"),
    ERROR_INCORRECT_GRADE("error.incorrect-grade", "&cPlease specify an integer higher or equal to 0 and lower or equal to the max grade!"),
    ERROR_INCORRECT_CAPACITY("error.incorrect-capacity", "&cPlease specify a valid integer higher than 0, or 0 if there is no limit."),
    ERROR_MAX_CAPACITY("error.max-capacity", "&cThis room has reached its maximum capacity."),

    // Trigger messages.
    TRIGGER_ANNOUNCE_CLASS("trigger.announce-class", "&7There is a new lesson available: &a[name]&7!"),
    TRIGGER_NEW_TEACHER("trigger.new-teacher", "&7Your new teacher of this class is &a[name]&7!"),
    TRIGGER_ASSISTANT_JOINED_ROOM("trigger.assistant-joined-room", "&a[name] &7will now assist this class!"),
    TRIGGER_FORCED_ASSISTANT_JOINED_ROOM("trigger.forced-assistant-joined-room", "&7You were forced by the teacher to be an assistant!"),
    TRIGGER_ASSISTANT_LEFT_ROOM("trigger.assistant-left-room", "&a[name] &7will not be assisting this class anymore!"),
    TRIGGER_NOT_TEACHER_ANYMORE("trigger.not-teacher-anymore", "&7You're class has been taken over, you're not the teacher anymore!"),
    TRIGGER_ITEM_HAS_BEEN_GIVEN("trigger.item-has-been-given", "&7You got an item from the teacher."),
    TRIGGER_TELEPORTED_BY_TEACHER("trigger.teleported-by-teacher", "&7You were teleported to the teacher."),
    TRIGGER_STARTED_LESSON("trigger.started-lesson", "&7The lesson has started! Be quiet please!"),
    TRIGGER_ENDED_LESSON("trigger.ended-lesson", "&7The lesson has ended. Have a relaxing weekend!"),
    TRIGGER_JOINED_ROOM("trigger.joined-room", "&a[name] &7is now attending the lesson!"),
    TRIGGER_TEACHER_LEFT("trigger.teacher-left", "&7The teacher left the room, that's why you were kicked out if it."),
    TRIGGER_TALKING_ALLOWED("trigger.talking-allowed", "&7You can now talk with the teacher and your fellow classmates."),
    TRIGGER_TALKING_NOT_ALLOWED("trigger.talking-not-allowed", "&7Silence please! The teacher is going to explain something."),
    TRIGGER_RAISING_HAND_ALLOWED("trigger.raising-hand-allowed", "&7You can now raise your hand to answer this question (&a/rh&7)"),
    TRIGGER_RAISING_HAND_NOT_ALLOWED("trigger.raising-hand-not-allowed", "&7You can't raise your hand right now."),
    TRIGGER_MAGIC_ALLOWED("trigger.magic-allowed", "&7You can cast spells in this lesson, but ask your teacher if it's your turn."),
    TRIGGER_MAGIC_NOT_ALLOWED("trigger.magic-not-allowed", "&7Please hold your wands from now on."),
    TRIGGER_RAISED_HAND("trigger.player-raised-hand", "&a[name] &7raised his/her hand."),
    TRIGGER_PLAYER_CAN_SPEAK("trigger.player-can-speak", "&a[name]&7, please answer the question."),
    TRIGGER_PLAYER_HAS_BEEN_KICKED("trigger.player-has-been-kicked", "&a[name] &7has been kicked out of the lesson!"),
    TRIGGER_GRADED("trigger.graded", "&7You have been graded &a[grade]&7/&a[max]&7!"),
    TRIGGER_HANDED_IN("trigger.handed-in", "&a[name] &7handed in their essay."),
    TRIGGER_RECEIVED_MONEY("trigger.received-money", "&7You earned &a[money] &7from this class. Current balance: &a[balance]&7."),
    TRIGGER_MAX_CAPACITY("trigger.max-capacity", "&7This room has reached its maximum capacity. You can start your lesson!"),

    // Task messages.
    TASK_GIVE_NAME("task.give-name", "&7Please send the name of your room in the chat."),
    TASK_RIGHT_CLICK_ITEM("task.right-click-item", "&7Please right-click with the item you want to give."),
    TASK_GIVE_GRADE("task.give-grade", "&7Please send the grade of this player in the chat (max: &a[max]&7)."),
    TASK_GIVE_CAPACITY("task.give-capacity", "&7Please send the maximum capacity of this room in the chat, 0 if no limit."),

    // Success messages.
    SUCCESS_SET_MAIN_SPAWN("success.set-main-spawn", "&7Set the main spawn to your location."),
    SUCCESS_SET_NEW_SPAWN("success.set-new-spawn", "&7Set the new spawn to your location."),
    SUCCESS_GAVE_ITEM("success.gave-item", "&7The item has been given to all players."),
    SUCCESS_GRADED_PLAYER("success.graded-player", "&7Graded the player!"),
    SUCCESS_JOINED_ROOM("success.joined-room", "&7You successfully joined the lesson &a[name]&7!"),
    SUCCESS_LEFT_ROOM("success.left-room", "&7You left your lesson."),
    SUCCESS_TELEPORTED_TO_ROOM("success.teleported-to-room", "&7Teleported you to the room."),
    SUCCESS_TELEPORTED_STUDENTS("success.teleported-all-students", "&7Teleported all students to your location."),
    SUCCESS_REMOVED_ROOM("success.removed-room", "&7Removed the room."),
    SUCCESS_CREATED_ROOM("success.created-room", "&7Created a room."),
    SUCCESS_STARTED_ROOM("success.started-room", "&7Started the class! You're the teacher"),
    SUCCESS_TOOK_OVER_ROOM("success.took-over-room", "&7You took over this lesson."),
    SUCCESS_BECAME_ASSISTANT("success.became-assistant", "&7You became an assistant."),
    SUCCESS_STARTED_LESSON("success.started-lesson", "&7You began with teaching this lesson!"),
    SUCCESS_ENDED_LESSON("success.ended-lesson", "&7You ended this lesson!"),
    SUCCESS_HANDED_IN("success.handed-in", "&7You handed in your essay!"),
    SUCCESS_CHANGED_STATS("success.changed-stats", "&7Successfully changed the statistics!"),
    SUCCESS_CHANGED_CAPACITY("success.changed-capacity", "&7Successfully changed the capacity!"),
    SUCCESS_RELOADED("success.reloaded", "&7Reloaded the plugin (&a[time]&7ms)"),

    // Help list
    LIST_HELP_PLAYER("list.help.player",
            " ",
            "&8> &a&lHelp page",
            "&a/class help &8/ &7Open this help page.",
            "&a/class leave &8/ &7Leave your current lesson.",
            "&a/class stats &8/ &7View your statistics.",
            "&a/lessons &8/ &7Open all available lessons.",
            "&a/raisehand &7or &a/rh &8/ &7Raise your hand.",
            "&a/handin &8/ &7Hand in your essay.",
            " "),
    /**
     * Entries with more than one default line are stored as YAML lists and sent without the
     * prefix. The " " lines are blank spacers.
     */
    LIST_HELP_TEACHER("list.help.teacher",
            " ",
            "&8> &a&lHelp page",
            "&a/class help &8/ &7Open this help page.",
            "&a/class reload &8/ &7Reload the config files.",
            "&a/class leave &8/ &7Leave your current lesson.",
            "&a/class stats &8/ &7View your statistics.",
            "&a/class stats [player] score/attended set/add/remove [score] &8/ &7Change someone's statistics.",
            "&a/class forcejoin <player> &8/ &7Let a player join your class, even after it started.",
            "&a/rooms &8/ &7Open the room overview menu.",
            "&a/lessons &8/ &7Open all available lessons.",
            "&a/raisehand &7or &a/rh &8/ &7Raise your hand.",
            "&a/handin &8/ &7Hand in your essay",
            " "),

    // Other list
    LIST_STATS("list.stats",
            " ",
            "&8> &a&lStats of [player]",
            "&8- &aClasses attended: &7[classesattended]",
            "&8- &aAverage score: &7[average]%",
            " ");

    /**
     * This is captured when the enum class initialises, so Classroom.plugin must already be set
     * before any constant is first used.
     */
    private static final Classroom plugin = Classroom.plugin;
    /**
     * Both are assigned by loadConfiguration.
     */
    public static File file;
    public static FileConfiguration config;

    /**
     * Dot-separated key in language.yml; "error.no-permission" is a nested section.
     */
    private final String path;
    /**
     * The number of default lines decides everywhere whether this entry is a single prefixed
     * string or a list.
     */
    private final List<String> def;
    /**
     * Null until loadConfiguration runs; send, print, broadcast, raw and toString all read it.
     */
    private List<String> value;

    /**
     * Creates the enumerator and saves the path the specific language can be read from.
     * Every string will be included in the default settings.
     *
     * @param path    The path to return the specific language reference from.
     * @param strings The default value if the path isn't set in the language file.
     */
    Language(String path, String... strings) {
        this.path = path;
        // Fixed-size list view of the varargs. value may share this same list when the key is
        // unset.
        this.def = Arrays.asList(strings);
    }

    /**
     * Processes this language string to be sent to and be readable in-game.
     * Replaces the place holders, adds the prefix to single-line messages and translates colour codes.
     *
     * @param player The player to see some place holders from.
     * @return The processed language string.
     */
    private List<String> process(@Nullable Player player) {
        // Order matters: placeholders are filled first, then the prefix is prepended raw so that
        // its & codes are translated in the same final pass. PlaceholderAPI is used only when it
        // is installed and a player is given; console and broadcast output leave its tokens
        // untouched.
        return value
                .stream().map(lang -> Classroom.findDependency("PlaceholderAPI") && player != null ? PlaceholderAPI.setPlaceholders(player, lang) : lang)
                .map(lang -> def.size() == 1 ? GENERAL_PREFIX.raw() + lang : lang)
                .map(lang -> ChatColor.translateAlternateColorCodes('&', lang))
                .collect(Collectors.toList());
    }

    /**
     * Getting the raw value of a certain language string. Without translated colours.
     *
     * @return The string from the configuration file.
     */
    public String raw() {
        // Returns only the first line, with & codes untranslated; process relies on this to
        // prepend GENERAL_PREFIX.
        return value.get(0);
    }

    /**
     * Prints the language string to the console.
     *
     * @return An argument action to finish printing the message.
     */
    public ArgumentAction<ConsoleCommandSender, String> print() {
        // There is no player, so PlaceholderAPI is skipped; each line goes to the console as its
        // own message.
        return new ArgumentAction<>(plugin.getServer().getConsoleSender(), process(null), (con, val) -> val.forEach(con::sendMessage));
    }

    /**
     * Sends the language string to one player.
     *
     * @param player The player to send the message to.
     * @return An argument action to finish sending the message.
     */
    public ArgumentAction<Player, String> send(Player player) {
        // The recipient is also the player whose placeholders are filled in.
        return send(player, player);
    }

    /**
     * Sends the language string to one player with a specific argument which can be a place holder.
     *
     * @param player   The player to send the message to.
     * @param argument The player that the place holders should be based on.
     * @return An argument action to finish sending the message.
     */
    public ArgumentAction<Player, String> send(Player player, @Nullable Player argument) {
        // Reuses the collection form with a one-element list. The first lambda takes that element
        // back out, and the second sends all lines in a single sendMessage call.
        return send(Collections.singletonList(player), argument).argument(val -> val.iterator().next(), (pl, val) -> pl.sendMessage(val.toArray(new String[0])));
    }

    /**
     * Sends the language string to a list of players with a specific argument which can be a place holder.
     *
     * @param players  The players to send the message to.
     * @param argument The player that the place holders should be based on.
     * @return An argument action to finish sending the message.
     */
    public ArgumentAction<Collection<Player>, String> send(Collection<Player> players, @Nullable Player argument) {
        // The text is processed once, with the argument's placeholders, so every recipient gets
        // identical lines rather than their own values.
        return new ArgumentAction<>(players, process(argument), (recipients, val) -> recipients.forEach(recipient -> recipient.sendMessage(val.toArray(new String[0]))));
    }

    /**
     * Broadcasts the language string on this server.
     *
     * @return An argument action to finish sending the message.
     */
    public ArgumentAction<Server, String> broadcast() {
        // Each line is broadcast separately, without player placeholders.
        return new ArgumentAction<>(plugin.getServer(), process(null), (s, val) -> val.forEach(s::broadcastMessage));
    }

    @Override
    public String toString() {
        // Works only for single-line entries; a multi-line entry throws, including in string
        // concatenation. The result is prefixed and colour-translated.
        if (value.size() == 1) return process(null).get(0);
        else throw new UnsupportedOperationException();
    }

    /**
     * Loads the language configuration file.
     */
    public static void loadConfiguration() {
        // Reads Classroom.plugin now instead of using the static field captured at class
        // initialisation.
        Classroom plugin = Classroom.plugin;
        file = new File(plugin.getDataFolder(), "language.yml");

        // Creating the config file when it doesn't exist yet.
        if (!file.exists()) {
            // An empty file loads as an empty configuration, so every key below gets its default.
            Classroom.print("&aClassrooms &8> &fNo language file found. Generating default one.");
            //noinspection ResultOfMethodCallIgnored
            file.getParentFile().mkdirs();
            try {
                //noinspection ResultOfMethodCallIgnored
                file.createNewFile();
            } catch (IOException e) {
                Classroom.print("&aClassrooms &8> &fAn error occurred while creating the language file.");
                e.printStackTrace();
            }
        }

        // Loading the configuration.
        config = new YamlConfiguration();
        boolean loaded = true;
        try {
            config.load(file);
        } catch (IOException | InvalidConfigurationException e) {
            Classroom.print("&aClassrooms &8> &fAn error occurred while loading the language file.");
            e.printStackTrace();
            loaded = false;
            Classroom.print("&aClassrooms &8> &fDisabling the plugin.");
            // Disabling does not return from this method. The loop below still runs on the empty
            // configuration and assigns defaults, so value is never left null.
            plugin.getServer().getPluginManager().disablePlugin(plugin);
        }

        // Creating all path, and putting value.
        for (Language node : Language.values()) {
            // Missing keys take the default and are written back: a single line as a plain string
            // and several as a list, matching how they are read below.
            if (!config.isSet(node.path)) {
                node.value = node.def;
                if (node.def.size() == 1) config.set(node.path, node.def.get(0));
                else config.set(node.path, node.def);
            } else {
                // A multi-line key must hold a list; a single scalar there reads as an empty list,
                // and the message then sends nothing.
                if (node.def.size() == 1) node.value = Collections.singletonList(config.getString(node.path));
                else node.value = config.getStringList(node.path);
            }
        }

        // Saving the configuration, unless it could not be read: the admin's file is left as it is.
        if (!loaded) return;
        try {
            // Saving writes back the keys added above, so the file lists every message.
            config.save(file);
        } catch (IOException e) {
            Classroom.print("&aClassrooms &8> &fAn error occurred while saving the language file.");
            e.printStackTrace();
        }
    }
}
