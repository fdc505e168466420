/*
 * Bukkit entry point that fills config.yml with built-in defaults and then registers the command
 * handler. onEnable must call initConfig before creating CommandMagicConch, because that
 * constructor reads the static config field set here.
 */
package me.belbetor.magicconch.bukkit;

import java.util.Arrays;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	public static FileConfiguration config;
	
	@Override
	public void onEnable() {
		getLogger().info("MagicConch has been enabled!");
		initConfig();
		getCommand("magicconch").setExecutor(new CommandMagicConch());
	}
	
	@Override
	public void onDisable() {
		getLogger().info("MagicConch has been disabled!");
	}
	
	private void initConfig() {
		
		config = this.getConfig();
		
		config.addDefault("no-permission", "&cYou are unworthy!");
		config.addDefault("invalid-arguments", "&cWhat are you trying to tell me?");
		// Counted in words, since Bukkit splits the typed question on spaces into args.
		config.addDefault("arguments-min", 4);
		config.addDefault("answer", "&5The conch has spoken! Your answer: &d<answer>");
		config.addDefault("public-message", "&2<player> &ahas consulted the conch: &5<question> &7- &d<answer>");
		config.addDefault("positive-chance", 30.0);
		config.addDefault("neutral-chance", 30.0);
		config.addDefault("negative-chance", 30.0);
		config.addDefault("custom-chance", 10.0);
		config.addDefault("positives", Arrays.asList(
				"Yes",
				"Sure!",
				"That sounds great.",
				"Of course!",
				"Absolutely.",
				"Wunderbar!"
			));
		config.addDefault("neutrals", Arrays.asList(
				"Try asking again.",
				"Maybe",
				"Perhaps",
				"I'm not sure about this."
			));
		config.addDefault("negatives", Arrays.asList(
				"No.",
				"Never.",
				"I don't think so.",
				"Definitely not.",
				"Nah.",
				"Not today."
			));
		config.addDefault("customs", Arrays.asList(
				"Are you serious?",
				"You're nuts.",
				"Do you really want to know that?"
			));
		
		// Missing keys take the defaults above, and saveConfig writes them into config.yml, so a
		// first start produces a complete file while values the server owner already set are kept.
		config.options().copyDefaults(true);
		
		this.saveConfig();
		
	}

}
