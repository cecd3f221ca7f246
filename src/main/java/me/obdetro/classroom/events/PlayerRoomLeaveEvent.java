package me.obdetro.classroom.events;

import me.obdetro.classroom.rooms.Room;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Not cancellable, so listeners are only told of the leave and cannot stop it.
 */
public class PlayerRoomLeaveEvent extends PlayerEvent
{
    private static final HandlerList HANDLERS = new HandlerList();
    // The room which the player left
    private final Room room;

    // The constructor for the PlayerRoomLeaveEvent
    public PlayerRoomLeaveEvent(Player player, Room room)
    {
        super(player);
        this.room = room;
    }

    // The room which the player left
    public Room getRoom()
    {
        return this.room;
    }

    @Override
    public @NotNull HandlerList getHandlers()
    {
        return HANDLERS;
    }

    /**
     * Bukkit requires this static method to return the same list as getHandlers.
     */
    public static HandlerList getHandlerList()
    {
        return HANDLERS;
    }
}
