// Stand-in for the Bukkit API, not part of ggKD: only what ggKD calls.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public interface Server {
	PluginManager getPluginManager();
}
