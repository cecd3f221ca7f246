/* Stand-in for PlaceholderAPI (no registry here serves it): only the members Classroom calls. */
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public abstract class PlaceholderHook {
    /** The value of %identifier_params% for that player, or null when it is unknown. */
    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }
}
