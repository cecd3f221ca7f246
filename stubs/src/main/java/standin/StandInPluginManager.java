/* Stand-in server (no Minecraft server can be had here): plugins and their event listeners. */
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

class StandInPluginManager implements PluginManager {
    private final StandInServer server;
    final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Registration> handlers = new ArrayList<>();

    private record Registration(Class<? extends Event> type, EventPriority priority, boolean ignoreCancelled,
            Listener listener, EventExecutor executor, Plugin plugin) {
    }

    StandInPluginManager(StandInServer server) {
        this.server = server;
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    /** Each public @EventHandler method with one event parameter handles that event. */
    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null || method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
            EventExecutor executor = (target, event) -> {
                try {
                    method.invoke(target, event);
                } catch (InvocationTargetException e) {
                    throw new EventException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new EventException(e);
                }
            };
            add(new Registration(method.getParameterTypes()[0].asSubclass(Event.class), annotation.priority(),
                    annotation.ignoreCancelled(), listener, executor, plugin));
        }
    }

    @Override
    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor, Plugin plugin) {
        add(new Registration(event, priority, false, listener, executor, plugin));
    }

    private synchronized void add(Registration registration) {
        handlers.add(registration);
        handlers.sort(Comparator.comparing(Registration::priority));
    }

    /** Calls the handlers by priority; one that throws is logged and the others still run. */
    @Override
    public void callEvent(Event event) {
        List<Registration> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(handlers);
        }
        for (Registration handler : snapshot) {
            if (!handler.type.isInstance(event) || !handler.plugin.isEnabled()) continue;
            if (handler.ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled()) continue;
            try {
                handler.executor.execute(handler.listener, event);
            } catch (Throwable t) {
                server.error("Could not pass event " + event.getEventName() + " to " + handler.plugin.getName(),
                        t instanceof EventException && t.getCause() != null ? t.getCause() : t);
            }
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        server.print("[server] Disabling " + plugin.getName());
        try {
            if (plugin instanceof JavaPlugin) ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable t) {
            server.error("Error occurred while disabling " + plugin.getName(), t);
        }
        synchronized (this) {
            handlers.removeIf(handler -> handler.plugin == plugin);
        }
        ((StandInScheduler) server.getScheduler()).cancelTasks(plugin);
    }
}
