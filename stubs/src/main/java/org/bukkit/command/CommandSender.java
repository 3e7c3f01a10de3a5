// Stand-in for the Bukkit API, not part of ggKD: only what ggKD calls.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	String getName();

	boolean isOp();

	boolean hasPermission(String name);
}
