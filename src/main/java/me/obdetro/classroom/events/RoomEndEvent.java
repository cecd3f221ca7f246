/*
 * Wraps the room that ended in a Bukkit event that cannot be cancelled, exposing it through
 * getRoom and sharing one static handler list across all instances.
 */
package me.obdetro.classroom.events;

import me.obdetro.classroom.rooms.Room;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

public class RoomEndEvent extends Event
{
    private static final HandlerList HANDLERS = new HandlerList();
    // The room that ended
    private final Room room;

    // The constructor for the RoomEndEvent
    public RoomEndEvent(Room room)
    {
        this.room = room;
    }

    // The room that ended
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
     * Bukkit calls this static method by reflection when registering listeners for this event.
     */
    public static HandlerList getHandlerList()
    {
        return HANDLERS;
    }
}
