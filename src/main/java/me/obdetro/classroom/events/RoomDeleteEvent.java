/*
 * Wraps a room in a Bukkit event that cannot be cancelled; listeners read the room through
 * getRoom, and one static handler list serves every instance.
 */
package me.obdetro.classroom.events;

import me.obdetro.classroom.rooms.Room;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

public class RoomDeleteEvent extends Event
{
    private static final HandlerList HANDLERS = new HandlerList();
    // The room that was deleted
    private final Room room;

    public RoomDeleteEvent(Room room)
    {
        this.room = room;
    }

    // The room that was deleted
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
     * Bukkit needs this static lookup to register listeners for this event type.
     */
    public static HandlerList getHandlerList()
    {
        return HANDLERS;
    }
}
