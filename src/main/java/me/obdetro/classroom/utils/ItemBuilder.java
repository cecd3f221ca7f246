package me.obdetro.classroom.utils;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import me.obdetro.classroom.rooms.Room;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Builds menu items. Names and lores have their '&' colour codes translated.
 */
public class ItemBuilder {

    /**
     * The managing tool of a room. Its name carries the room name, so isSimilar tells one room's
     * tool from another's.
     */
    public static final Function<Room, ItemStack> TEACHER_MANAGING_TOOL = room -> new ItemBuilder()
            .material(Material.NETHER_STAR)
            .name("&a&lManage " + room.getName())
            .lore(" ", "&7Right-click to open", "&7the teacher panel.", " ")
            .get();

    private Material material;
    private String name;
    private List<String> lore;
    private Player owner;

    public ItemBuilder material(Material material) {
        this.material = material;
        return this;
    }

    public ItemBuilder name(String name) {
        this.name = ChatColor.translateAlternateColorCodes('&', name);
        return this;
    }

    public ItemBuilder lore(String... lore) {
        return lore(Arrays.asList(lore));
    }

    public ItemBuilder lore(List<String> lore) {
        this.lore = lore.stream().map(line -> ChatColor.translateAlternateColorCodes('&', line)).collect(Collectors.toList());
        return this;
    }

    /**
     * The player whose head this item shows; only used for player heads.
     */
    public ItemBuilder owner(Player owner) {
        this.owner = owner;
        return this;
    }

    public ItemStack get() {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;

        if (name != null) meta.setDisplayName(name);
        if (lore != null) meta.setLore(lore);
        if (owner != null && meta instanceof SkullMeta) ((SkullMeta) meta).setOwningPlayer(owner);
        item.setItemMeta(meta);
        return item;
    }
}
