/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item extends Entity {
    ItemStack getItemStack();
}
