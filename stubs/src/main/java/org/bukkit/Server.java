// Bukkit API stand-in, see README.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public interface Server {
    boolean getOnlineMode();

    PluginManager getPluginManager();
}
