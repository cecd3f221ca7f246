/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit.event;

public abstract class Event {
    public String getEventName() {
        return getClass().getSimpleName();
    }

    public abstract HandlerList getHandlers();
}
