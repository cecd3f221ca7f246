package me.obdetro.classroom.events;

import me.obdetro.classroom.rooms.Room;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Not a player event, so it carries only the room, not the player who created it.
 */
public class RoomCreateEvent extends Event
{
    private static final HandlerList HANDLERS = new HandlerList();
    // The room that is being created
    private final Room room;

    // The constructor for the RoomCreateEvent
    public RoomCreateEvent(Room room)
    {
        this.room = room;
    }

    // The room that is being created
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
