// Stand-in for the Bukkit API, not part of ggKD: only what ggKD calls.
package org.bukkit.command;

public abstract class Command {
}
