// Stand-in for Bukkit's plugin base class, made by the server stand-in from a jar's plugin.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
	
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private FileConfiguration config;
	private Logger logger;
	
	public void onEnable() {
	}
	
	public void onDisable() {
	}
	
	public Logger getLogger() {
		return logger;
	}
	
	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}
	
	public FileConfiguration getConfig() {
		return config;
	}
	
	public void saveConfig() {
		try {
			config.save();
		} catch(IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
	
	/** Creates the main class that the jar's plugin.yml names, or returns null without one, and adds its commands to serverCommands. */
	public static JavaPlugin load(File jar, Map<String, PluginCommand> serverCommands) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, JavaPlugin.class.getClassLoader());
		URL descriptor = loader.findResource("plugin.yml");
		if(descriptor == null)
			return null;
		Map<String, Object> description;
		try(InputStream in = descriptor.openStream()) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		String name = (String) description.get("name");
		plugin.logger = Logger.getLogger(name);
		// The config is read at load with no defaults, while Bukkit's getConfig loads it on first
		// use and sets the jar's bundled config.yml as its defaults.
		plugin.config = new FileConfiguration(new File("plugins/" + name, "config.yml"));
		for(Object command : ((Map<?, ?>) description.getOrDefault("commands", Map.of())).keySet()) {
			PluginCommand pluginCommand = new PluginCommand();
			plugin.commands.put((String) command, pluginCommand);
			serverCommands.put((String) command, pluginCommand);
		}
		return plugin;
	}
	
}
