/* Stand-in for the plugins Classroom hooks into (Vault with an economy, PlaceholderAPI, Magic):
   present or not, as the stand-in server's --with says. */
package standin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import me.clip.placeholderapi.PlaceholderAPI;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

class StandInPlugin extends JavaPlugin {

    StandInPlugin(StandInServer server, String name, File pluginsFolder) {
        String yaml = "name: " + name + "\nversion: 1.0-stand-in\nmain: " + StandInPlugin.class.getName() + "\n";
        init(server, new PluginDescriptionFile(new ByteArrayInputStream(yaml.getBytes(StandardCharsets.UTF_8))), new File(pluginsFolder, name), null);
    }

    @Override
    public void onEnable() {
        if (getName().equals("Vault")) getServer().getServicesManager().register(Economy.class, new StandInEconomy(), this, ServicePriority.Normal);
    }

    @Override
    public void onDisable() {
        if (getName().equals("PlaceholderAPI")) PlaceholderAPI.getRegisteredIdentifiers().forEach(PlaceholderAPI::unregisterPlaceholderHook);
    }
}
