/*
 * Handles the /class subcommands stats, forcejoin, leave, reload and help, each gated by the
 * classroom.admin, classroom.teacher or classroom.player permission. No arguments or an unknown
 * subcommand re-run the command as "class help". stats shows a player's attended classes and
 * average score, and with five arguments lets admins add, remove or set those values. forcejoin
 * and leave pass the actual room change to PlayerHandler. reload rebuilds language, menus, grades,
 * player data and the main config while the server runs.
 */
package me.obdetro.classroom.commands;

import me.obdetro.classroom.Classroom;
import me.obdetro.classroom.configuration.Grades;
import me.obdetro.classroom.configuration.Language;
import me.obdetro.classroom.configuration.Menus;
import me.obdetro.classroom.configuration.PlayerData;
import me.obdetro.classroom.listeners.PlayerHandler;
import me.obdetro.classroom.rooms.Room;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandClass implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            Language.ERROR_ONLY_PLAYERS.print().perform();
            // Returning false also makes Bukkit show the command's usage text from plugin.yml.
            return false;
        }

        final Player player = (Player) sender;
        if (args.length == 0) {
            // Goes back through this executor with args ["help"], so the help branch picks the
            // text.
            player.performCommand("class help");
            return true;
        }

        // Only the subcommand is lower-cased; the stat name and the add/remove/set word further
        // down are matched case-sensitively.
        switch (args[0].toLowerCase()) {
            case "stats" -> {
                // Holding any one of the three permissions is enough to view stats.
                if (!player.hasPermission("classroom.admin") && !player.hasPermission("classroom.teacher") && !player.hasPermission("classroom.player")) {
                    Language.ERROR_NO_PERMISSION.send(player).perform();
                    return true;
                }

                Player argument;
                // Only admins can target another player. An unknown or offline name falls back to
                // the sender when viewing; changing stats needs an online player.
                if (player.hasPermission("classroom.admin") && args.length >= 2) {
                    argument = Bukkit.getPlayer(args[1]) != null ? Bukkit.getPlayer(args[1]) : player;
                } else {
                    argument = player;
                }

                assert argument != null;
                PlayerData data = PlayerData.get(argument);

                // Full form is "stats <name> <attended|score> <add|remove|set> <amount>". For
                // example, "stats <name> score remove 5" becomes addScore(-5) on that player's
                // data.
                if (args.length >= 5) {
                    // Only admins change stats, their own included.
                    if (!player.hasPermission("classroom.admin")) {
                        Language.ERROR_NO_PERMISSION.send(player).perform();
                        return true;
                    }

                    // Viewing falls back to the sender for an unknown name, but here the name must
                    // resolve; otherwise the sender's own stats would be edited by mistake.
                    if (Bukkit.getPlayer(args[1]) == null) {
                        Language.ERROR_INVALID_ARGUMENT.send(player).perform();
                        return true;
                    }

                    int value;

                    try {
                        // Only whole numbers parse, so an amount like "2.5" is rejected.
                        value = Integer.parseInt(args[4]);
                    } catch (NumberFormatException ignored) {
                        Language.ERROR_INVALID_ARGUMENT.send(player).perform();
                        return true;
                    }

                    switch (args[2]) {
                        case "attended", "classesattended" -> {
                            switch (args[3]) {
                                case "remove" -> {
                                    // Negating lets remove share the add call below, so "remove 3"
                                    // becomes addClassesAttended(-3).
                                    value = -value;
                                }

                                case "add" -> {}

                                // Set overwrites the value and returns early, skipping the shared
                                // add call.
                                case "set" -> {
                                    data.setClassesAttended(value);
                                    Language.SUCCESS_CHANGED_STATS.send(player).perform();
                                    return true;
                                }

                                default -> {
                                    Language.ERROR_INVALID_ARGUMENT.send(player).perform();
                                    return true;
                                }
                            }

                            data.addClassesAttended(value);
                            Language.SUCCESS_CHANGED_STATS.send(player).perform();
                            return true;
                        }

                        case "score", "totalscore" -> {
                            switch (args[3]) {
                                case "remove" -> {
                                    // Same negation trick as for attended classes, ending in
                                    // addScore with a negative amount.
                                    value = -value;
                                }

                                case "add" -> {}

                                case "set" -> {
                                    data.setScore(value);
                                    Language.SUCCESS_CHANGED_STATS.send(player).perform();
                                    return true;
                                }

                                default -> {
                                    Language.ERROR_INVALID_ARGUMENT.send(player).perform();
                                    return true;
                                }
                            }

                            data.addScore(value);
                            Language.SUCCESS_CHANGED_STATS.send(player).perform();
                            return true;
                        }

                        default -> {
                            Language.ERROR_INVALID_ARGUMENT.send(player).perform();
                            return true;
                        }
                    }
                } else if (args.length > 2) {
                    Language.ERROR_WRONG_USAGE.send(player).perform();
                    return true;
                }

                // The average is shown as a rounded percentage, so 0.876 becomes 87.6 and then 88.
                Language.LIST_STATS.send(player, argument)
                        .replace("[player]", argument.getDisplayName())
                        .replace("[classesattended]", String.valueOf(data.getClassesAttended()))
                        .replace("[average]", String.valueOf(Math.round(data.getAverageScore() * 100.0)))
                        .perform();
                return true;
            }

            case "forcejoin" -> {
                if (!player.hasPermission("classroom.teacher")) {
                    Language.ERROR_NO_PERMISSION.send(player).perform();
                    return true;
                }

                // A teacher can only force players into the room they are currently teaching.
                if (Room.fromTeacher(player) == null) {
                    Language.ERROR_NOT_TEACHING.send(player).perform();
                    return true;
                }

                if (args.length >= 2) {
                    final Player argument = Bukkit.getPlayer(args[1]);
                    if (argument == null) {
                        Language.ERROR_INVALID_ARGUMENT.send(player).perform();
                        return true;
                    }

                    final Room room = Room.fromTeacher(player);
                    assert room != null;

                    if (!argument.hasPermission("classroom.player")) {
                        Language.ERROR_ARGUMENT_NO_PERMISSION.send(player, argument).perform();
                        return true;
                    }

                    // A target who is already a student or a teacher somewhere is refused, so
                    // nobody is put into two rooms.
                    if (Room.fromPlayer(argument) != null || Room.fromTeacher(argument) != null) {
                        Language.ERROR_ARGUMENT_ALREADY_IN_ROOM.send(player, argument).perform();
                        return true;
                    }

                    // The same capacity check as the automatic walk-in join in Classroom.
                    if (room.hasMaxStudents()) {
                        Language.ERROR_MAX_CAPACITY.send(player).perform();
                        return true;
                    }

                    // Force the player into the teacher's room
                    PlayerHandler.handleJoining(argument, room);
                    return true;
                }

                Language.ERROR_WRONG_USAGE.send(player).perform();
                return true;
            }

            case "leave" -> {
                if (!player.hasPermission("classroom.player")) {
                    Language.ERROR_NO_PERMISSION.send(player).perform();
                    return true;
                }

                // Only someone registered as a student has a room here; otherwise they get the
                // not-in-room error.
                final Room room = Room.fromPlayer(player);
                if (room == null) {
                    Language.ERROR_NOT_IN_ROOM.send(player).perform();
                    return true;
                }

                // Handle the leaving of the player
                PlayerHandler.handleLeaving(player, room);
                return true;
            }

            case "reload" -> {
                if (!player.hasPermission("classroom.admin")) {
                    Language.ERROR_NO_PERMISSION.send(player).perform();
                    return true;
                }

                // The timestamp of when the reloading happened
                long startTime = System.currentTimeMillis();

                // Reloading the plugin
                Language.loadConfiguration();
                Classroom.plugin.setMenus(new Menus());
                Classroom.plugin.setGrades(new Grades());
                // Saving first means the load below reads back current stats rather than dropping
                // changes made since the last save.
                PlayerData.saveConfiguration();
                PlayerData.loadConfiguration();

                Classroom.plugin.reloadConfig();
                // reloadConfig builds a new configuration object, so the static field has to be
                // pointed at it again or readers would keep the old values.
                Classroom.config = Classroom.plugin.getConfig();
                Classroom.print("&aClassrooms &8> &fReloaded Classrooms");

                // [time] is the elapsed reload time in milliseconds.
                Language.SUCCESS_RELOADED.send(player).replace("[time]", String.valueOf(System.currentTimeMillis() - startTime)).perform();
                return true;
            }

            case "help" -> {
                // Admins and teachers get the teacher help; players with only classroom.player get
                // the player help.
                if (player.hasPermission("classroom.admin") || player.hasPermission("classroom.teacher")) {
                    Language.LIST_HELP_TEACHER.send(player).perform();
                } else if (player.hasPermission("classroom.player")) {
                    Language.LIST_HELP_PLAYER.send(player).perform();
                } else {
                    Language.ERROR_NO_PERMISSION.send(player).perform();
                }

                return true;
            }

            default -> {
                player.performCommand("class help");
                return true;
            }
        }
    }
}
