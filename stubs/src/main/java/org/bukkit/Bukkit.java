// Stand-in for the Bukkit server: loads the plugins in plugins/, then runs "<player> <command> [words...]" lines from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class Bukkit {
	
	private static final Map<String, Player> players = new HashMap<>();
	
	/**
	 * Gives the map's live values view, unlike Bukkit, whose online-player collection cannot be
	 * modified.
	 */
	public static Collection<? extends Player> getOnlinePlayers() {
		return players.values();
	}
	
	public static void main(String[] args) throws Exception {
		for(String arg : args) {
			Player player = new Player(arg);
			players.put(player.getName(), player);
		}
		
		Map<String, PluginCommand> commands = new HashMap<>();
		List<JavaPlugin> plugins = new ArrayList<>();
		File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		for(File jar : jars == null ? new File[0] : jars) {
			JavaPlugin plugin = JavaPlugin.load(jar, commands);
			if(plugin == null)
				continue;
			plugins.add(plugin);
			try {
				plugin.onEnable();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = in.readLine()) != null;) {
			String[] words = line.split(" ");
			Player player = players.get(words[0]);
			// The line "p1 heal p2" runs heal with args [p2]; a one-word line finds no command.
			PluginCommand command = words.length > 1 ? commands.get(words[1]) : null;
			if(player == null)
				System.out.println("Unknown player: " + words[0]);
			else if(command == null || !command.execute(player, words[1], Arrays.copyOfRange(words, 2, words.length)))
				System.out.println("Unknown command: " + line);
		}
		
		for(JavaPlugin plugin : plugins)
			plugin.onDisable();
	}
	
}
