package me.obdetro.classroom.events;

import me.obdetro.classroom.rooms.Room;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Fired when a player receives a grade. The room is not passed in; it is looked up from the
 * player.
 */
public class PlayerGradeEvent extends PlayerEvent
{
    private static final HandlerList HANDLERS = new HandlerList();
    // The room in which this event had taken place
    private final Room room;
    // The grade that the player obtained
    private final int grade;

    // The constructor for the PlayerGradeEvent
    public PlayerGradeEvent(Player player, int grade)
    {
        super(player);
        // Looked up when the event is built, so it is whichever room the player is in at that
        // moment.
        this.room = Room.fromPlayer(player);
        this.grade = grade;
    }

    // The room in which this event had taken place
    public Room getRoom()
    {
        return this.room;
    }

    // The grade that the player obtained
    public int getGrade()
    {
        return this.grade;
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
