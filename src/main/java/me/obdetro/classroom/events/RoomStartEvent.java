package me.obdetro.classroom.events;

import me.obdetro.classroom.rooms.Room;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Fired before a lesson starts. It carries the player passed in as well as the room, and listeners
 * can veto it through setCancelled(true).
 */
public class RoomStartEvent extends PlayerEvent implements Cancellable
{
    private static final HandlerList HANDLERS = new HandlerList();
    // The room that will start the lesson
    private final Room room;
    // Whether this event had been cancelled
    private boolean isCancelled;

    // The constructor for the RoomStartEvent
    public RoomStartEvent(Player player, Room room)
    {
        super(player);
        this.room = room;
        // Starts as not cancelled, so the start goes ahead unless a listener sets the flag.
        this.isCancelled = false;
    }

    // The room that will start the lesson
    public Room getRoom()
    {
        return this.room;
    }

    // Gets whether this event had been cancelled
    @Override
    public boolean isCancelled()
    {
        return this.isCancelled;
    }

    // Sets whether this event had been cancelled
    @Override
    public void setCancelled(boolean cancel)
    {
        this.isCancelled = cancel;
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
