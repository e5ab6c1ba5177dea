// Stand-in for a Minecraft server: one world, the plug-in that plugin.yml names, and a console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final World world = new World("world");
	private final Location spawn = new Location(world, 0, 64, 0, 0, 0);
	private final PluginManager pluginManager = new PluginManager();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final Map<String, Player> players = new HashMap<>();
	private final Set<?> commands;
	private final JavaPlugin plugin;

	public Server() throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		commands = ((Map<?, ?>) description.get("commands")).keySet();
		// Each new Server replaces the static one here; Bukkit's own setServer throws once a
		// server is already set.
		Bukkit.setServer(this);
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	/** Runs console lines from standard input until "stop" or their end, then disables the plug-in. */
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			server.console(line);
		}
		server.plugin.onDisable();
	}

	public void console(String line) {
		String[] words = line.trim().split("\\s+");
		Player player = players.get(words.length > 1 ? words[1] : "");
		switch (words[0]) {
		case "join" -> {
			player = new Player(words[1], spawn, List.of(words).subList(2, words.length));
			players.put(words[1], player);
			PlayerJoinEvent event = new PlayerJoinEvent(player, words[1] + " joined the game");
			pluginManager.callEvent(event);
			broadcast(event.getJoinMessage());
		}
		case "move" -> player.teleport(new Location(player.getLocation().getWorld(), Double.valueOf(words[2]),
				Double.valueOf(words[3]), Double.valueOf(words[4]), Float.valueOf(words[5]), Float.valueOf(words[6])));
		case "die" -> {
			PlayerDeathEvent event = new PlayerDeathEvent(player, words[1] + " died");
			pluginManager.callEvent(event);
			broadcast(event.getDeathMessage());
		}
		case "respawn" -> {
			PlayerRespawnEvent event = new PlayerRespawnEvent(player, spawn);
			pluginManager.callEvent(event);
			player.teleport(event.getRespawnLocation());
		}
		case "as" -> command(player, Arrays.copyOfRange(words, 2, words.length));
		default -> command(console, words);
		}
	}

	private void command(CommandSender sender, String[] words) {
		if (commands.contains(words[0])) {
			// The boolean from onCommand is dropped here, unlike Bukkit, which sends the command's
			// usage text from plugin.yml when it returns false.
			plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
		} else {
			System.out.println("Unknown command.");
		}
	}

	private void broadcast(String message) {
		if (message != null) {
			System.out.println("[all] " + message);
		}
	}

	public World getWorld(String name) { return world.getName().equals(name) ? world : null; }
	public Player getPlayer(String name) { return players.get(name); }
	public ConsoleCommandSender getConsoleSender() { return console; }
	public PluginManager getPluginManager() { return pluginManager; }
}
