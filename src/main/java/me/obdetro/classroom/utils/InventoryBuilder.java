/*
 * Collects items into a map from slot to item through chained calls, and creates the Bukkit
 * inventory only in get. get copies every entry into a new chest of the given size, whose title
 * has its '&' colour codes translated. A later put on the same slot replaces the earlier item.
 * addAll fills only the slots that are still free, so calling it after put, putAll and borders
 * keeps those slots as they are. The two filler items are built once from the menu settings when
 * the class loads.
 */
package me.obdetro.classroom.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import me.obdetro.classroom.configuration.Menus;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Builds a chest menu slot by slot.
 */
public class InventoryBuilder {

    /**
     * Fillers from the menu.yml item settings, read when this class is first used.
     */
    public static final ItemStack BORDER = new ItemBuilder()
            .material(Material.valueOf(Menus.ITEM_BORDER_TYPE))
            .name(Menus.ITEM_BORDER_NAME)
            .get();
    /**
     * Material.valueOf throws IllegalArgumentException when the configured type is not the exact
     * name of a constant, so a bad setting makes loading this class fail.
     */
    public static final ItemStack UNAVAILABLE = new ItemBuilder()
            .material(Material.valueOf(Menus.ITEM_UNAVAILABLE_TYPE))
            .name(Menus.ITEM_UNAVAILABLE_NAME)
            .get();

    private final int size;
    private final String title;
    /**
     * Holds nothing but entries until get. Because of that, the order of the put calls matters
     * only when two of them target the same slot.
     */
    private final Map<Integer, ItemStack> items = new HashMap<>();

    public InventoryBuilder(int size, String title) {
        this.size = size;
        this.title = ChatColor.translateAlternateColorCodes('&', title);
    }

    public InventoryBuilder put(int slot, ItemStack item) {
        items.put(slot, item);
        return this;
    }

    public InventoryBuilder put(int slot, Supplier<ItemStack> item) {
        return put(slot, item.get());
    }

    public InventoryBuilder putIf(int slot, ItemStack item, boolean condition) {
        return condition ? put(slot, item) : this;
    }

    public InventoryBuilder putIf(int slot, Supplier<ItemStack> item, boolean condition) {
        return condition ? put(slot, item) : this;
    }

    /**
     * Puts every slot of the map that the function fills.
     */
    public InventoryBuilder putAll(Function<Map<Integer, ItemStack>, Map<Integer, ItemStack>> function) {
        items.putAll(function.apply(new HashMap<>()));
        return this;
    }

    /**
     * Puts the items of the list that the function fills in the slots still empty, in order.
     */
    public InventoryBuilder addAll(Function<List<ItemStack>, List<ItemStack>> function) {
        // The scan starts at slot 0 and never goes back, so each free slot is used once. Example:
        // with size 9, slots 0 and 1 taken, and a list of three items, the items land in 2, 3 and
        // 4.
        int slot = 0;
        for (ItemStack item : function.apply(new ArrayList<>())) {
            while (slot < size && items.containsKey(slot)) slot++;
            // When no free slot is left below size, the loop stops and the rest of the list is
            // dropped without any error.
            if (slot == size) break;
            items.put(slot, item);
        }
        return this;
    }

    public InventoryBuilder borders(int... slots) {
        for (int slot : slots) items.put(slot, BORDER);
        return this;
    }

    public Inventory get() {
        // Passing null as the holder gives the inventory no owner object. The title is the one
        // already colour-translated in the constructor.
        Inventory inventory = Bukkit.createInventory(null, size, title);
        items.forEach(inventory::setItem);
        return inventory;
    }
}
