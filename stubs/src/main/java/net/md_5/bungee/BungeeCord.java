// Stand-in for the BungeeCord proxy: the real PluginManager loads plugins/, then "<player> <command> [words...]" lines from standard input are dispatched.
package net.md_5.bungee;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class BungeeCord extends ProxyServer {
	
	private final Logger logger = Logger.getLogger("BungeeCord");
	private final PluginManager pluginManager = new PluginManager(this);
	private final Map<String, ProxiedPlayer> players = new LinkedHashMap<>();
	/**
	 * Here isLogCommands is fixed at false and every other config method throws, while the real
	 * proxy reads these settings from its config.yml.
	 */
	private final ProxyConfig config = (ProxyConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ProxyConfig.class}, (self, method, args) -> {
		if(method.getName().equals("isLogCommands"))
			return false;
		throw new UnsupportedOperationException(method.getName());
	});
	
	public static BungeeCord getInstance() {
		return (BungeeCord) ProxyServer.getInstance();
	}
	
	public static void main(String[] args) throws Exception {
		BungeeCord proxy = new BungeeCord();
		ProxyServer.setInstance(proxy);
		for(String arg : args)
			proxy.addPlayer(arg);
		
		proxy.pluginManager.detectPlugins(proxy.getPluginsFolder());
		proxy.pluginManager.loadPlugins();
		proxy.pluginManager.enablePlugins();
		
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = in.readLine()) != null;) {
			String[] words = line.split(" ", 2);
			ProxiedPlayer player = proxy.players.get(words[0]);
			if(player == null)
				System.out.println("Unknown player: " + words[0]);
			else if(words.length < 2 || !proxy.pluginManager.dispatchCommand(player, words[1]))
				System.out.println("Unknown command: " + line);
		}
		
		for(Plugin plugin : proxy.pluginManager.getPlugins())
			plugin.onDisable();
	}
	
	/** Adds an online player from "name=perm1,perm2"; its messages go to standard output. */
	private void addPlayer(String arg) {
		String[] parts = arg.split("=", 2);
		List<String> permissions = Arrays.asList(parts.length > 1 ? parts[1].split(",") : new String[0]);
		players.put(parts[0], (ProxiedPlayer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ProxiedPlayer.class}, (self, method, args) -> {
			switch(method.getName()) {
			case "getName":
				return parts[0];
			case "hasPermission":
				return permissions.contains(args[0]);
			case "equals":
				return self == args[0];
			// A String message is printed to standard output with the player's name, and other
			// sendMessage forms throw here; the real proxy sends messages to the player's client.
			case "sendMessage":
				if(args[0] instanceof String) {
					System.out.println("[" + parts[0] + "] " + args[0]);
					return null;
				}
			}
			throw new UnsupportedOperationException(method.getName());
		}));
	}
	
	@Override
	public Logger getLogger() {
		return logger;
	}
	
	@Override
	public Collection<ProxiedPlayer> getPlayers() {
		return players.values();
	}
	
	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}
	
	@Override
	public File getPluginsFolder() {
		return new File("plugins");
	}
	
	@Override
	public Collection<String> getDisabledCommands() {
		// This is always empty here, while the real proxy returns the disabled commands listed in
		// its configuration.
		return List.of();
	}
	
	@Override
	public ProxyConfig getConfig() {
		return config;
	}
	
	private static UnsupportedOperationException unsupported() {
		return new UnsupportedOperationException();
	}
	
	/**
	 * These methods all throw here, though the real proxy implements each of them.
	 */
	@Override public String getName() { throw unsupported(); }
	@Override public String getVersion() { throw unsupported(); }
	@Override public String getTranslation(String name, Object... args) { throw unsupported(); }
	@Override public ProxiedPlayer getPlayer(String name) { throw unsupported(); }
	@Override public ProxiedPlayer getPlayer(UUID uuid) { throw unsupported(); }
	@Override public Map<String, ServerInfo> getServers() { throw unsupported(); }
	@Override public ServerInfo getServerInfo(String name) { throw unsupported(); }
	@Override public ConfigurationAdapter getConfigurationAdapter() { throw unsupported(); }
	@Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { throw unsupported(); }
	@Override public ReconnectHandler getReconnectHandler() { throw unsupported(); }
	@Override public void setReconnectHandler(ReconnectHandler handler) { throw unsupported(); }
	@Override public void stop() { throw unsupported(); }
	@Override public void stop(String reason) { throw unsupported(); }
	@Override public void registerChannel(String channel) { throw unsupported(); }
	@Override public void unregisterChannel(String channel) { throw unsupported(); }
	@Override public Collection<String> getChannels() { throw unsupported(); }
	@Override public String getGameVersion() { throw unsupported(); }
	@Override public int getProtocolVersion() { throw unsupported(); }
	@Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { throw unsupported(); }
	@Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { throw unsupported(); }
	@Override public CommandSender getConsole() { throw unsupported(); }
	@Override public TaskScheduler getScheduler() { throw unsupported(); }
	@Override public int getOnlineCount() { throw unsupported(); }
	@Override public void broadcast(String message) { throw unsupported(); }
	@Override public void broadcast(BaseComponent... message) { throw unsupported(); }
	@Override public void broadcast(BaseComponent message) { throw unsupported(); }
	@Override public Collection<ProxiedPlayer> matchPlayer(String match) { throw unsupported(); }
	@Override public Title createTitle() { throw unsupported(); }
	@Override public Unsafe unsafe() { throw unsupported(); }
	
}
