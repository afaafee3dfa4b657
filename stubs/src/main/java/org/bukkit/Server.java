// Stand-in for the Bukkit server, not the real one: it loads plugins and runs players' chat and
// commands, typed at its console (see the README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	/** Where everything the server shows is printed. */
	public final PrintStream out;
	/** The operators' names. */
	public final Set<String> ops = new HashSet<>();
	/** The permissions granted, each as "NAME NODE". */
	public final Set<String> nodes = new HashSet<>();
	/** The console, an operator. */
	public final CommandSender console = new CommandSender(this, "CONSOLE") {
		@Override
		public boolean isOp() {
			return true;
		}
	};
	final BanList bans = new BanList(this);
	private final File folder;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, Command> commands = new HashMap<>();
	private final Map<String, Player> players = new HashMap<>();

	/** A server keeping its plugins' data under folder/plugins. */
	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		Bukkit.server = this;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Command getCommand(String name) {
		return commands.get(name);
	}

	/** Loads the plugin whose plugin.yml the loader holds: its commands, its data folder and onEnable. */
	@SuppressWarnings("unchecked")
	public JavaPlugin load(ClassLoader loader) throws Exception {
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
		declared.forEach((command, keys) -> commands.put(command, new Command(command, keys == null ? null : (String) keys.get("usage"))));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(this, name, new File(folder, "plugins/" + name));
		plugin.onEnable();
		return plugin;
	}

	/** The online player with this name; a player who is not online joins. */
	public Player getPlayer(String name) {
		return players.computeIfAbsent(name, key -> new Player(this, key));
	}

	public void leave(Player player) {
		players.remove(player.getName());
	}

	/** The player types text, a command when it starts with "/"; scheduled tasks run after the event. */
	public void chat(String name, String text) {
		String ban = bans.getReason(name);
		if (ban != null) {
			out.println(name + " is banned: " + ban);
			return;
		}
		Player player = getPlayer(name);
		if (text.startsWith("/")) {
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
			pluginManager.callEvent(event);
			if (!event.isCancelled())
				dispatch(player, text.substring(1));
		} else {
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
			pluginManager.callEvent(event);
			if (!event.isCancelled())
				out.println("<" + name + "> " + text);
		}
		scheduler.runPending();
	}

	/** Runs a command line given without its "/". */
	public void dispatch(CommandSender sender, String line) {
		String[] words = line.split(" ");
		Command command = commands.get(words[0].toLowerCase());
		out.println(sender.getName() + " issued server command: /" + line);
		if (command == null)
			sender.sendMessage("Unknown command: /" + words[0]);
		else
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/** The completions offered to the sender for a command line typed so far. */
	public List<String> tabComplete(CommandSender sender, String text) {
		String[] words = text.replaceFirst("^/", "").split(" ", -1);
		Command command = commands.get(words[0].toLowerCase());
		List<String> completions = command == null ? null : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		return completions == null ? List.of() : completions;
	}

	/** Loads the plugin jars given, then reads console lines until "stop" or the end of input. */
	public static void main(String[] jars) throws Exception {
		Server server = new Server(new File("."), new PrintStream(System.out, true, StandardCharsets.UTF_8));
		for (String jar : jars)
			server.load(new URLClassLoader(new URL[] { new File(jar).toURI().toURL() }));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.equals("stop");) {
			String[] words = line.split(" ", 3);
			try {
				switch (words[0]) {
				case "" -> { }
				case "op" -> server.ops.add(words[1]);
				case "perm" -> server.nodes.add(words[1] + " " + words[2]);
				case "chat" -> server.chat(words[1], words[2]);
				case "tab" -> server.out.println(server.tabComplete(server.getPlayer(words[1]), words[2]));
				default -> server.dispatch(server.console, line);
				}
			} catch (RuntimeException e) {
				server.out.println("Error in \"" + line + "\": " + e);
			}
		}
		server.out.println("Server stopped");
	}
}
