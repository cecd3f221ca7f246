/*
 * Cancels spell casts by players in a room when the room forbids magic, or when the spell's name
 * is on the configured blocked list, and tells the caster which rule applied.
 */
package me.obdetro.classroom.listeners;

import com.elmakers.mine.bukkit.api.event.PreCastEvent;

import me.obdetro.classroom.Classroom;
import me.obdetro.classroom.configuration.Language;
import me.obdetro.classroom.rooms.Room;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class MagicListener implements Listener {
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onSpellCast(PreCastEvent event) {
        Player player = event.getMage().getPlayer();
        // Casts by mages that are not players pass through.
        if (player == null) return;

        String spell = event.getSpell().getName();

        Room room = Room.fromPlayer(player);
        if (room == null) return;

        if (!room.isMagicAllowed()) {
            event.setCancelled(true);
            Language.ERROR_MAGIC_NOT_ALLOWED.send(player).perform();
        } else {
            // Names are compared case-insensitively, and the list is checked only when magic is
            // allowed, so at most one error message is sent.
            for (String blockedSpell : Classroom.config.getStringList("spells.blocked")) {
                if (spell.equalsIgnoreCase(blockedSpell)) {
                    event.setCancelled(true);
                    Language.ERROR_SPELL_NOT_ALLOWED.send(player).perform();
                    return;
                }
            }
        }
    }
}
