/*
 * Enforces classroom rules on ordinary player actions. Chat is split so people outside rooms and
 * room members never reach each other, students can be muted, and each role can get its own
 * format. Quitting removes a student or assistant, or ends the room of a teacher. Right-clicking
 * the lower half of a stair while in a room seats the player on an invisible armor stand;
 * chairsOccupied tracks the stand from spawn until dismount, when the stand is removed and the
 * player is put back on the stair. Students can be limited to an allow-list of commands.
 */
package me.obdetro.classroom.listeners;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.obdetro.classroom.Classroom;
import me.obdetro.classroom.configuration.Language;
import me.obdetro.classroom.rooms.Room;
import me.obdetro.classroom.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.type.Stairs;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.spigotmc.event.entity.EntityDismountEvent;

public class PlayerListener implements Listener {
    // Maps the invisible armor stand used as a seat to the location of its stair block
    private static final Map<UUID, Location> chairsOccupied = new HashMap<>();

    /**
     * Highest priority runs this after lower-priority handlers, including InventoryListener's
     * task-reply handler, so the recipients and format set here come late.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();

        // A sender outside the rooms loses every room student, assistant and teacher from their
        // recipients, so outside chat never reaches a room.
        if (Room.fromPlayer(player) == null && Room.fromTeacher(player) == null) {
            event.getRecipients().removeAll(Room.getAllPlayers());
            event.getRecipients().removeAll(Room.getAllAssistants());
            event.getRecipients().removeAll(Room.getAllTeachers());
        } else {
            if (Room.fromOnlyPlayer(player) != null) {
                Room room = Room.fromOnlyPlayer(player);
                assert room != null;
                // A muted room still lets a student speak while they are answering, and the
                // message it allows clears that flag.
                if (!room.isTalkingAllowed() && !Room.isAnswering(player)) {
                    event.setCancelled(true);
                    Language.ERROR_TALKING_NOT_ALLOWED.send(player).perform();
                    return;
                }

                if (Room.isAnswering(player)) {
                    Room.removeAnswering(player);
                    Classroom.plugin.inventories().sync();
                }

                // Room chat is narrowed to the sender's own room.
                event.getRecipients().retainAll(Room.getAllParticipants(room));
                // The configured format has [name] and [message] replaced by %1$s and %2$s, the
                // slots the chat event fills with the display name and the message.
                if (Classroom.config.getBoolean("format.enabled"))
                    event.setFormat(Utils.replace(player, Classroom.config.getString("format.player", ""), "[name]", "%1$s", "[message]", "%2$s"));
            } else if (Room.fromTeacher(player) != null) {
                Room room = Room.fromTeacher(player);
                assert room != null;
                event.getRecipients().retainAll(Room.getAllParticipants(room));
                if (Classroom.config.getBoolean("format.enabled"))
                    event.setFormat(Utils.replace(player, Classroom.config.getString("format.teacher", ""), "[name]", "%1$s", "[message]", "%2$s"));
            } else {
                Room room = Room.fromAssistant(player);
                assert room != null;
                event.getRecipients().retainAll(Room.getAllParticipants(room));
                if (Classroom.config.getBoolean("format.enabled"))
                    event.setFormat(Utils.replace(player, Classroom.config.getString("format.assistant", ""), "[name]", "%1$s", "[message]", "%2$s"));
            }
        }
    }

    @EventHandler
    public void onLeave(PlayerQuitEvent event) {
        Player player = event.getPlayer();

        // Students and assistants leave through the normal leaving path; a quitting teacher ends
        // the whole room instead.
        if (Room.fromOnlyPlayer(player) != null || Room.fromAssistant(player) != null) {
            Room room = Room.fromOnlyPlayer(player) != null ? Room.fromOnlyPlayer(player) : Room.fromAssistant(player);
            assert room != null;
            PlayerHandler.handleLeaving(player, room);
        } else if (Room.fromTeacher(player) != null) {
            Room room = Room.fromTeacher(player);
            assert room != null;
            RoomHandler.handleRoomEnding(room, 2);
        }

        Classroom.plugin.inventories().sync();
    }

    @EventHandler
    public void onClick(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        Block block = event.getClickedBlock();

        // Only bottom-half stairs act as seats, so upside-down stairs are ignored; outside rooms,
        // or with chairs disabled, the click keeps its normal effect.
        if (Classroom.config.getBoolean("chairs.enabled") && block != null && event.getAction().equals(Action.RIGHT_CLICK_BLOCK) && block.getBlockData() instanceof Stairs &&
                ((Stairs) block.getBlockData()).getHalf() != Bisected.Half.TOP && (Room.fromPlayer(player) != null || Room.fromTeacher(player) != null)) {
            // Cancelled so the right-click has no other effect on the stair.
            event.setCancelled(true);
            // The map is keyed by seat entity, so occupancy is found by scanning its values for
            // this stair's location; a player already riding something gets no occupied message.
            if (!chairsOccupied.containsValue(block.getLocation())) {
                // The stand goes at the block's centre and 1.2 below its base so the rider appears
                // on the step; a stair at 10, 64, 20 gives a stand at 10.5, 62.8, 20.5.
                Location middle = block.getLocation().add(0.5, -1.2, 0.5);
                Location loc = player.getLocation();
                loc.setPitch(0);

                BlockFace face = ((Stairs) block.getBlockData()).getFacing();
                // Yaw uses Bukkit's convention of 0 looking south and 90 looking west, so player
                // and seat turn toward the stair's facing; stairs face only these four directions.
                switch (face) {
                    case NORTH: {
                        loc.setYaw(180);
                        middle.setYaw(180);
                        break;
                    }
                    case EAST: {
                        loc.setYaw(-90);
                        middle.setYaw(-90);
                        break;
                    }
                    case SOUTH: {
                        loc.setYaw(0);
                        middle.setYaw(0);
                        break;
                    }
                    case WEST: {
                        loc.setYaw(90);
                        middle.setYaw(90);
                        break;
                    }
                }

                // The player is teleported with that yaw and a level pitch before being mounted,
                // so they start out facing along the seat.
                player.teleport(loc);
                ArmorStand mountEntity = (ArmorStand) block.getWorld().spawnEntity(middle, EntityType.ARMOR_STAND);

                mountEntity.setInvulnerable(true);
                mountEntity.setSilent(true);
                // With gravity off, the hidden stand stays below the block instead of falling.
                mountEntity.setGravity(false);
                mountEntity.setVisible(false);
                mountEntity.addPassenger(player);
                // The entry ties the seat to its stair until onDismount removes both.
                chairsOccupied.put(mountEntity.getUniqueId(), block.getLocation());
            } else if (!player.isInsideVehicle()) Language.ERROR_CHAIR_OCCUPIED.send(player).perform();
        }
    }

    @EventHandler
    public void onDismount(EntityDismountEvent event) {
        // Only players getting off are handled; other entities are ignored.
        if (event.getEntityType() != EntityType.PLAYER) return;
        Player player = (Player) event.getEntity();
        Entity dismounted = event.getDismounted();

        // Only stands recorded as seats count, so leaving other vehicles is untouched.
        if (Classroom.config.getBoolean("chairs.enabled") && event.getEntityType() == EntityType.PLAYER && chairsOccupied.containsKey(dismounted.getUniqueId())) {
            // The player is set 1.1 above the stair's base at its centre and keeps their look
            // direction; the stair at 10, 64, 20 gives 10.5, 65.1, 20.5.
            Location loc = chairsOccupied.get(dismounted.getUniqueId()).add(0.5, 1.1, 0.5);
            loc.setYaw(player.getLocation().getYaw());
            loc.setPitch(player.getLocation().getPitch());

            // The stand is removed and unregistered together, which frees the stair for the next
            // player.
            dismounted.remove();
            chairsOccupied.remove(dismounted.getUniqueId());
            // Delayed one tick so the teleport happens after the dismount completes. A player who
            // has left the room meanwhile (a teleport to the hub dismounts first) stays where sent.
            Bukkit.getScheduler().runTask(Classroom.plugin, () -> {
                if (Room.fromPlayer(player) != null || Room.fromTeacher(player) != null) player.teleport(loc);
            });
        }
    }

    @EventHandler
    public void onCommandSend(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        String command = event.getMessage();

        // Only students are restricted; teachers and assistants can run any command.
        if (Room.fromOnlyPlayer(player) == null) return;
        // With commands.enabled on, students are unrestricted; otherwise only commands that start
        // with an allowed entry pass.
        if (!Classroom.config.getBoolean("commands.enabled")) {
            for (String allowedCommand : Classroom.config.getStringList("commands.allowed")) {
                // The message begins with the slash, so entries match only if they include it;
                // matching is by case-sensitive prefix.
                if (command.startsWith(allowedCommand)) return;
            }

            event.setCancelled(true);
            Language.ERROR_COMMAND_NOT_ALLOWED.send(player).perform();
        }
    }
}
