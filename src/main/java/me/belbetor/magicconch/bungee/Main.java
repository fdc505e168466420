/*
 * BungeeCord entry point that makes sure plugins/MagicConch/config.yml exists, loads it into the
 * static config field and then registers the command, whose constructor reads that field. On the
 * first start the bundled config.yml resource is copied to disk.
 */
package me.belbetor.magicconch.bungee;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

import org.yaml.snakeyaml.error.YAMLException;

public class Main extends Plugin {
	
	public static Configuration config;
	
	@Override
	public void onEnable() {
		getLogger().info("MagicConch has been enabled!");
		initConfig();
		getProxy().getPluginManager().registerCommand(this, new CommandMagicConch());
	}
	
	@Override
	public void onDisable() {
		getLogger().info("MagicConch has been disabled!");
	}
	
	private void initConfig() {
		// The path is relative to the proxy's working directory, and mkdir creates only the last
		// folder, so plugins/ must already exist.
		File dataFolder = new File("plugins/MagicConch/");
		if(!dataFolder.exists())
			dataFolder.mkdir();
		
		File configFile = new File(dataFolder, "config.yml");
		
		if(!configFile.exists()) {
			try {
				configFile.createNewFile();
				
				try(InputStream is = getResourceAsStream("me/belbetor/magicconch/bungee/config.yml");
					OutputStream os = new FileOutputStream(configFile)) {
					ByteStreams.copy(is, os);
				}
				
			} catch(IOException ex) {
				// Rethrowing unchecked makes onEnable fail instead of continuing with no config
				// file.
				throw new RuntimeException("Unable to create configuration file", ex);
			}
		}
		
		try {
			config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(configFile);
		}catch(IOException | YAMLException ex) {
			// If the file cannot be read or parsed, the error is printed and the bundled config is used.
			ex.printStackTrace();
			// Only reached when the file on disk failed to load, so the bundled defaults apply
			// while the broken file stays untouched.
			config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(getResourceAsStream("me/belbetor/magicconch/bungee/config.yml"));
		}
	}

}
