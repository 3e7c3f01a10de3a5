// Stand-in for the Bukkit API, not part of ggKD: only what ggKD calls.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
	void registerEvents(Listener listener, Plugin plugin);
}
