/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin owningPlugin;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, String description, String usage, List<String> aliases, Plugin owner) {
        super(name, description, usage, aliases);
        this.owningPlugin = owner;
    }

    /** Runs the executor; when it returns false, the usage from plugin.yml goes to the sender. */
    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // No permission check here; a disabled plugin gives false where Bukkit throws, and an
        // unset executor gives false where Bukkit runs the plugin itself.
        if (!owningPlugin.isEnabled() || executor == null) return false;
        boolean success = executor.onCommand(sender, this, commandLabel, args);
        if (!success && getUsage() != null && !getUsage().isEmpty()) {
            for (String line : getUsage().replace("<command>", commandLabel).split("\n")) sender.sendMessage(line);
        }
        return success;
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> completions = completer == null ? null : completer.onTabComplete(sender, this, alias, args);
        return completions == null ? new ArrayList<>() : completions;
    }

    public Plugin getPlugin() {
        return owningPlugin;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }
}
