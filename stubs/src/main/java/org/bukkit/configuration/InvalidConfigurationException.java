/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
