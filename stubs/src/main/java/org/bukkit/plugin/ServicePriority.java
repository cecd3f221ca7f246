/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit.plugin;

public enum ServicePriority {
    Lowest, Low, Normal, High, Highest
}
