/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
