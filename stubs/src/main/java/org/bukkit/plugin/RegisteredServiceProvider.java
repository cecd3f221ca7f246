/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit.plugin;

public class RegisteredServiceProvider<T> {
    private final T provider;

    public RegisteredServiceProvider(Class<T> service, T provider, ServicePriority priority, Plugin plugin) {
        this.provider = provider;
    }

    public T getProvider() {
        return provider;
    }
}
