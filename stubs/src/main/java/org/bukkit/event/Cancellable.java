/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
