package me.obdetro.classroom.utils;

import java.util.List;
import java.util.stream.Collectors;

import me.clip.placeholderapi.PlaceholderAPI;
import me.obdetro.classroom.Classroom;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Utils {

    /**
     * Strips both '&' and '§' colour codes, so "&a&lLab" gives "Lab".
     */
    public static String uncolor(String text) {
        return ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', text));
    }

    /**
     * Replaces the key/value pairs ("[name]", "Alex", ...), then the PlaceholderAPI place holders of
     * the player when it is installed, then the '&' colour codes.
     */
    public static String replace(Player player, String text, String... replacements) {
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        if (Classroom.findDependency("PlaceholderAPI")) text = PlaceholderAPI.setPlaceholders(player, text);
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * Replaces every line as replace(Player, String, String...) does.
     */
    public static List<String> replace(Player player, List<String> lines, String... replacements) {
        return lines.stream().map(line -> replace(player, line, replacements)).collect(Collectors.toList());
    }
}
