package me.obdetro.classroom.utils.task;

import java.util.function.BiConsumer;

import org.bukkit.entity.Player;

/**
 * A task about another player, such as the student a teacher is grading.
 */
public class ArgumentTask<T> extends Task<T> {
    private final Player cached;

    private ArgumentTask(Player player, Player cached, Class<T> argumentClass, BiConsumer<Player, T> callback) {
        super(player, argumentClass, callback);
        this.cached = cached;
    }

    public static <T> ArgumentTask<T> create(Player player, Player cached, Class<T> argumentClass, BiConsumer<Player, T> callback) {
        return add(new ArgumentTask<>(player, cached, argumentClass, callback));
    }

    /**
     * The player this task is about.
     */
    public Player getCached() {
        return cached;
    }
}
