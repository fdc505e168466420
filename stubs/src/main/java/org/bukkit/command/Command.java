// Stand-in for Bukkit's command type.
package org.bukkit.command;

public abstract class Command {
}
