// Stand-in for an online player, made from "name=perm1,perm2"; its messages go to standard output.
package org.bukkit.entity;

import java.util.Arrays;
import java.util.List;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	
	private final String name;
	private final List<String> permissions;
	
	public Player(String arg) {
		String[] parts = arg.split("=", 2);
		name = parts[0];
		permissions = Arrays.asList(parts.length > 1 ? parts[1].split(",") : new String[0]);
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}
	
	@Override
	public boolean hasPermission(String permission) {
		// Only the listed nodes count here; Bukkit also applies permission defaults and operator
		// status.
		return permissions.contains(permission);
	}
	
}
