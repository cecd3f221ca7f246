/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit.command;

import java.util.List;

public abstract class Command {
    private final String name;
    private final String usageMessage;

    protected Command(String name, String description, String usageMessage, List<String> aliases) {
        this.name = name;
        this.usageMessage = usageMessage;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public abstract List<String> tabComplete(CommandSender sender, String alias, String[] args);

    public String getName() {
        return name;
    }

    public String getUsage() {
        return usageMessage;
    }
}
