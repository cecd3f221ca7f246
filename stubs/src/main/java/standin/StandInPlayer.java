/* Stand-in server (no Minecraft server can be had here): a player acting from the console. */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.spigotmc.event.entity.EntityDismountEvent;

class StandInPlayer extends StandInEntity implements Player {
    private final StandInServer server;
    private final String name;
    private final Set<String> permissions;
    private final StandInInventory inventory = new StandInInventory(InventoryType.PLAYER, 36, "Inventory");
    private final InventoryView craftingView = new StandInInventory.View(new StandInInventory(InventoryType.CRAFTING, 5, "Crafting"), this);
    private InventoryView view = craftingView;

    /** The UUID an offline-mode server gives this name, so it is the same at every join. */
    StandInPlayer(StandInServer server, String name, Set<String> permissions, Location location) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), EntityType.PLAYER, location);
        this.server = server;
        this.name = name;
        this.permissions = permissions;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + ChatColor.stripColor(message));
    }

    @Override
    public void sendMessage(String... messages) {
        for (String message : messages) sendMessage(message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    /** A seated player is dismounted first, and the plugins are told, as on a server. */
    @Override
    public boolean teleport(Location location) {
        if (isInsideVehicle()) server.getPluginManager().callEvent(new EntityDismountEvent(this, getVehicle()));
        super.teleport(location);
        server.print("* " + name + " teleported to " + location);
        return true;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView getOpenInventory() {
        return view;
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        // A menu opened again in place of the same one (a refresh) prints nothing.
        if (!view.getTitle().equals(((StandInInventory) inventory).title)) server.print("* " + name + " opened " + ChatColor.stripColor(((StandInInventory) inventory).title));
        view = new StandInInventory.View((StandInInventory) inventory, this);
        return view;
    }

    @Override
    public void closeInventory() {
        if (view == craftingView) return;
        server.print("* " + name + " closed " + ChatColor.stripColor(view.getTitle()));
        view = craftingView;
    }
}
