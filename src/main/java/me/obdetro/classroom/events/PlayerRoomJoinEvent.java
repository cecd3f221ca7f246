package me.obdetro.classroom.events;

import me.obdetro.classroom.rooms.Room;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Fired before a player joins a room. Listeners can veto it through setCancelled(true), and the
 * flag starts as false.
 */
public class PlayerRoomJoinEvent extends PlayerEvent implements Cancellable
{
    private static final HandlerList HANDLERS = new HandlerList();
    // The room which the player is gonna join
    private final Room room;
    // Whether this event had been cancelled
    private boolean isCancelled;

    // The constructor for the PlayerRoomJoinEvent
    public PlayerRoomJoinEvent(Player player, Room room)
    {
        super(player);
        this.room = room;
        // Starts as not cancelled, so the join goes ahead unless a listener sets the flag.
        this.isCancelled = false;
    }

    // The room which the player is gonna join
    public Room getRoom()
    {
        return this.room;
    }

    // Whether this event had been cancelled
    @Override
    public boolean isCancelled()
    {
        return this.isCancelled;
    }

    // Set whether this event had been cancelled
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
