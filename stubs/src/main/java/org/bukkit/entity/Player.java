// Stand-in for the Bukkit API, not part of ggKD: only what ggKD calls.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
	Player getKiller();
}
