/* Stand-in for the Magic plugin API (no registry here serves it): only the members Classroom calls. */
package com.elmakers.mine.bukkit.api.event;

import com.elmakers.mine.bukkit.api.magic.Mage;
import com.elmakers.mine.bukkit.api.spell.Spell;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PreCastEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final Mage mage;
    private final Spell spell;
    private boolean cancelled;

    public PreCastEvent(Mage mage, Spell spell) {
        this.mage = mage;
        this.spell = spell;
    }

    public Mage getMage() {
        return mage;
    }

    public Spell getSpell() {
        return spell;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
