/* Stand-in for the server's player head meta: an item meta with an owner. Not part of the plugin API. */
package org.bukkit.inventory.meta;

import java.util.Objects;

import org.bukkit.OfflinePlayer;

public class StandInSkullMeta extends StandInItemMeta implements SkullMeta {
    private OfflinePlayer owner;

    @Override
    public boolean setOwningPlayer(OfflinePlayer owner) {
        this.owner = owner;
        return true;
    }

    @Override
    public StandInSkullMeta clone() {
        return (StandInSkullMeta) super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && Objects.equals(owner == null ? null : owner.getUniqueId(),
                ((StandInSkullMeta) obj).owner == null ? null : ((StandInSkullMeta) obj).owner.getUniqueId());
    }
}
