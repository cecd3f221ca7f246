/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.Server;

public interface Plugin {
    String getName();

    Server getServer();

    PluginDescriptionFile getDescription();

    File getDataFolder();

    boolean isEnabled();

    void onEnable();

    void onDisable();
}
