/*
 * Offers tab completions for the class command, picking candidates by argument position and the
 * sender's permissions, then keeping those that match what was typed so far. Non-players, senders
 * without the basic player permission and other commands get an empty list.
 */
package me.obdetro.classroom.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;
import org.jetbrains.annotations.Nullable;

public class TabCompleterClass implements TabCompleter {

    @Override
    public @Nullable List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // An empty list rather than null keeps Bukkit from falling back to its default player-name
        // completion.
        if (!(sender instanceof Player)) return new ArrayList<>(0);
        Player player = (Player) sender;
        if (!player.hasPermission("classroom.player") || args.length == 0) return new ArrayList<>(0);

        List<String> completions = new ArrayList<>();

        if (!command.getName().equalsIgnoreCase("class")) return completions;

        List<String> commandsAvailable = new ArrayList<>();

        switch (args.length) {
            case 1:
                // The branches exclude each other, so an admin is offered only reload, not the
                // teacher or player entries.
                if (player.hasPermission("classroom.admin")) commandsAvailable.add("reload");
                else if (player.hasPermission("classroom.teacher")) commandsAvailable.add("forcejoin");
                else commandsAvailable.addAll(Arrays.asList("help", "leave", "stats"));

                // Keeps candidates starting with the typed text, ignoring case: typing "l" leaves
                // only "leave".
                StringUtil.copyPartialMatches(args[0], commandsAvailable, completions);
                break;

            case 2:
                List<String> playerNames =
                        Bukkit.getOnlinePlayers()
                        .stream()
                        .map(Player::getName)
                        .collect(Collectors.toList());

                // Player names are offered after forcejoin for any sender that gets this far, but
                // after stats only for admins.
                switch (args[0].toLowerCase()) {
                    case "forcejoin":
                        StringUtil.copyPartialMatches(args[1], playerNames, completions);
                        break;

                    case "stats":
                        if (player.hasPermission("classroom.admin"))
                            StringUtil.copyPartialMatches(args[1], playerNames, completions);
                        break;

                    default:
                        return completions;
                }
                break;

            case 3:
                // Offered regardless of the first argument; non-admins get nothing because the
                // candidate list stays empty.
                if (player.hasPermission("classroom.admin"))
                    commandsAvailable.addAll(Arrays.asList("attended", "score"));

                StringUtil.copyPartialMatches(args[2], commandsAvailable, completions);
                break;

            case 4:
                if (player.hasPermission("classroom.admin"))
                    commandsAvailable.addAll(Arrays.asList("set", "add", "remove"));

                StringUtil.copyPartialMatches(args[3], commandsAvailable, completions);
                break;

            // Five or more arguments get no suggestions.
            default:
                break;
        }

        return completions;
    }
}
