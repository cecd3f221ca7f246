package me.obdetro.classroom.utils.task;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import org.bukkit.entity.Player;

/**
 * An answer a player owes, such as a room name typed in the chat or an item clicked with. A player
 * owes one answer at a time; a new task replaces the old one.
 *
 * @param <T> The type of the answer.
 */
public class Task<T> {
    private static final Map<Player, Task<?>> tasks = new HashMap<>();

    private final Player player;
    private final Class<T> argumentClass;
    private final BiConsumer<Player, T> callback;

    protected Task(Player player, Class<T> argumentClass, BiConsumer<Player, T> callback) {
        this.player = player;
        this.argumentClass = argumentClass;
        this.callback = callback;
    }

    public static <T> Task<T> create(Player player, Class<T> argumentClass, BiConsumer<Player, T> callback) {
        return add(new Task<>(player, argumentClass, callback));
    }

    protected static <K extends Task<?>> K add(K task) {
        tasks.put(((Task<?>) task).player, task);
        return task;
    }

    public static boolean contains(Player player) {
        return tasks.containsKey(player);
    }

    public static boolean contains(Player player, Class<?> argumentClass) {
        return contains(player) && tasks.get(player).getArgumentClass() == argumentClass;
    }

    public static Task<?> get(Player player) {
        return tasks.get(player);
    }

    public static Collection<Task<?>> getTasks() {
        return tasks.values();
    }

    public Class<T> getArgumentClass() {
        return argumentClass;
    }

    /**
     * Ends the task, then gives the answer to its callback once.
     */
    public void perform(Object argument) {
        tasks.remove(player, this);
        callback.accept(player, argumentClass.cast(argument));
    }
}
