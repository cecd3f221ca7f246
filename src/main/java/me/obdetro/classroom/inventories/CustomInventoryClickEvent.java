/*
 * Carries one click in a plugin menu as a Bukkit event. The constructor fixes the player, the
 * clicked item, its slot and the menu type, and listeners read them back through the getters.
 * Every instance shares one handler list, which Bukkit reaches through the static getHandlerList.
 */
package me.obdetro.classroom.inventories;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * Fired by the InventoryListener for a click on an item in one of the plugin's menus.
 */
public class CustomInventoryClickEvent extends Event
{
    /**
     * There is one list for the whole class. Bukkit registers this event's listeners on it, so
     * getHandlers and getHandlerList must hand back the same object.
     */
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player player;
    private final ItemStack item;
    private final int slot;
    private final MenuType type;

    public CustomInventoryClickEvent(Player player, ItemStack item, int slot, MenuType type)
    {
        this.player = player;
        this.item = item;
        this.slot = slot;
        this.type = type;
    }

    public Player getPlayer()
    {
        return this.player;
    }

    public ItemStack getItem()
    {
        return this.item;
    }

    public int getSlot()
    {
        return this.slot;
    }

    // The menu that was clicked in
    public MenuType getType()
    {
        return this.type;
    }

    @Override
    public @NotNull HandlerList getHandlers()
    {
        return HANDLERS;
    }

    public static HandlerList getHandlerList()
    {
        return HANDLERS;
    }
}
