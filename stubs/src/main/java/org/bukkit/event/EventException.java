/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit.event;

public class EventException extends Exception {
    public EventException(Throwable cause) {
        super(cause);
    }
}
