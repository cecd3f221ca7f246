/* Stand-in for PlaceholderAPI (no registry here serves it): only the members Classroom calls. */
package me.clip.placeholderapi;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;

public final class PlaceholderAPI {
    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("%([^%_]+)_([^%]+)%");
    private static final Map<String, PlaceholderHook> hooks = new ConcurrentHashMap<>();

    private PlaceholderAPI() {
    }

    /** Replaces each %identifier_params% that a registered hook answers; the rest stays as written. */
    public static String setPlaceholders(Player player, String text) {
        if (text == null) return null;
        Matcher matcher = PLACEHOLDER_PATTERN.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            PlaceholderHook hook = hooks.get(matcher.group(1).toLowerCase());
            String value = hook == null ? null : hook.onPlaceholderRequest(player, matcher.group(2));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : matcher.group()));
        }
        return matcher.appendTail(result).toString();
    }

    public static boolean registerPlaceholderHook(String identifier, PlaceholderHook placeholderHook) {
        hooks.put(identifier.toLowerCase(), placeholderHook);
        return true;
    }

    public static boolean unregisterPlaceholderHook(String identifier) {
        return hooks.remove(identifier.toLowerCase()) != null;
    }

    public static Set<String> getRegisteredIdentifiers() {
        return new HashSet<>(hooks.keySet());
    }
}
