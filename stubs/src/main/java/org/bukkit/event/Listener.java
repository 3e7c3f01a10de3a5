// Stand-in for the Bukkit API, not part of ggKD: only what ggKD calls.
package org.bukkit.event;

public interface Listener {
}
