package me.obdetro.classroom.utils;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * A message waiting to be delivered: the target, the processed lines and the action that delivers
 * them. Nothing is sent until perform is called.
 *
 * @param <T> The target, such as a player, a list of players, the console or the server.
 * @param <V> The type of the lines.
 */
public class ArgumentAction<T, V> {
    private final T target;
    private final List<V> values;
    private final BiConsumer<T, List<V>> action;

    public ArgumentAction(T target, List<V> values, BiConsumer<T, List<V>> action) {
        this.target = target;
        this.values = values;
        this.action = action;
    }

    /**
     * Replaces a place holder, such as "[name]", in every line.
     *
     * @return This action, to replace more or to perform it.
     */
    @SuppressWarnings("unchecked")
    public ArgumentAction<T, V> replace(String key, String value) {
        values.replaceAll(line -> (V) String.valueOf(line).replace(key, value));
        return this;
    }

    /**
     * Maps the target to another one, for example a one-player list back to its player, with the
     * action that delivers to the new target.
     */
    public <R> ArgumentAction<R, V> argument(Function<T, R> function, BiConsumer<R, List<V>> newAction) {
        return new ArgumentAction<>(function.apply(target), values, newAction);
    }

    /**
     * Delivers the lines to the target.
     */
    public void perform() {
        action.accept(target, values);
    }
}
