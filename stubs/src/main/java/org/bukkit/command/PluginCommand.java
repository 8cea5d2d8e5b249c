// Bukkit API stand-in, see README.
package org.bukkit.command;

public class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String usage) {
        super(usage);
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void execute(CommandSender sender, String label, String[] args) {
        // No executor sends the usage; Bukkit defaults to the plugin.
        if (executor == null || !executor.onCommand(sender, this, label, args)) {
            sender.sendMessage(getUsage());
        }
    }
}
