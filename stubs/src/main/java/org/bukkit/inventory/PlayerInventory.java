/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
    ItemStack getItemInMainHand();

    void setItemInMainHand(ItemStack item);

    int getHeldItemSlot();

    void setHeldItemSlot(int slot);
}
