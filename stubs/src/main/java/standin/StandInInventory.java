/* Stand-in server (no Minecraft server can be had here): a chest, a player's inventory or a crafting grid. */
package standin;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

class StandInInventory implements PlayerInventory {
    private final InventoryType type;
    private final ItemStack[] items;
    final String title;
    private int held;

    StandInInventory(InventoryType type, int size, String title) {
        this.type = type;
        this.items = new ItemStack[size];
        this.title = title;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    /** Stores a copy, as a server does. */
    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            if (firstEmpty() == -1) leftover.put(i, stacks[i]);
            else setItem(firstEmpty(), stacks[i]);
        }
        return leftover;
    }

    @Override
    public int firstEmpty() {
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) return i;
        }
        return -1;
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    @Override
    public ItemStack getItemInMainHand() {
        return items[held] == null ? new ItemStack(Material.AIR) : items[held];
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        setItem(held, item);
    }

    @Override
    public int getHeldItemSlot() {
        return held;
    }

    @Override
    public void setHeldItemSlot(int slot) {
        held = slot;
    }

    static class View extends InventoryView {
        private final StandInInventory top;
        private final StandInPlayer player;

        View(StandInInventory top, StandInPlayer player) {
            this.top = top;
            this.player = player;
        }

        @Override
        public Inventory getTopInventory() {
            return top;
        }

        @Override
        public HumanEntity getPlayer() {
            return player;
        }

        @Override
        public String getTitle() {
            return top.title;
        }
    }
}
