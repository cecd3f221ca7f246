/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** A click on a slot of the view's top inventory. */
public class InventoryClickEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final InventoryView view;
    private final int slot;
    private boolean cancel;

    public InventoryClickEvent(InventoryView view, int slot) {
        this.view = view;
        this.slot = slot;
    }

    public InventoryView getView() {
        return view;
    }

    public HumanEntity getWhoClicked() {
        return view.getPlayer();
    }

    public int getSlot() {
        return slot;
    }

    public Inventory getClickedInventory() {
        // Only the top inventory is modelled: a slot outside it gives null here, where Bukkit
        // returns the player's own inventory for clicks in the lower half.
        return slot >= 0 && slot < view.getTopInventory().getSize() ? view.getTopInventory() : null;
    }

    public ItemStack getCurrentItem() {
        return getClickedInventory() == null ? null : getClickedInventory().getItem(slot);
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
