/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit.event;

/** Each event class holds one; the stand-in server keeps its listeners itself. */
public class HandlerList {
}
