/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.StandInItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    /** A copy: changes take effect through setItemMeta. Air has none. */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) return null;
        return meta != null ? meta.clone() : StandInItemMeta.of(type);
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        // Any meta is kept and true returned, even on air or with a meta for another item type;
        // Bukkit returns false when the meta does not apply.
        this.meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    /** Same type and meta; the amount may differ. */
    public boolean isSimilar(ItemStack stack) {
        return stack != null && (stack == this || type == stack.type && Objects.equals(getItemMeta(), stack.getItemMeta()));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ItemStack && amount == ((ItemStack) obj).amount && isSimilar((ItemStack) obj);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, getItemMeta());
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.setItemMeta(meta);
        return copy;
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + "}";
    }
}
