/* Stand-in server (no Minecraft server can be had here): runs tasks on ticks that the console advances. */
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

class StandInScheduler implements BukkitScheduler {
    private final StandInServer server;
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    StandInScheduler(StandInServer server) {
        this.server = server;
    }

    private synchronized Task schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(plugin, runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 1, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, period);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        Task handle = new Task(plugin, task, -1, 0);
        Thread thread = new Thread(() -> handle.run(), "Async task " + handle.id);
        thread.setDaemon(true);
        thread.start();
        return handle;
    }

    /** Runs the tasks that are due on the next tick. */
    void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            tasks.removeIf(task -> task.cancelled);
            for (Task task : tasks) {
                if (task.nextRun <= currentTick) due.add(task);
            }
        }
        for (Task task : due) {
            if (task.cancelled || !task.plugin.isEnabled()) continue;
            task.run();
            if (task.period > 0) task.nextRun += task.period;
            else task.cancel();
        }
    }

    synchronized void cancelTasks(Plugin plugin) {
        tasks.forEach(task -> task.cancelled |= task.plugin == plugin);
    }

    private class Task implements BukkitTask {
        private final int id = nextId++;
        private final Plugin plugin;
        private final Runnable runnable;
        private final long period;
        private long nextRun;
        private volatile boolean cancelled;

        Task(Plugin plugin, Runnable runnable, long nextRun, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }

        void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                server.error("Task #" + id + " for " + plugin.getName() + " generated an exception", t);
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
