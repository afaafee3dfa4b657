// Stand-in for the Bukkit API, not the real one: the console or a player of the stand-in server.
package org.bukkit.command;

import org.bukkit.Server;

public class CommandSender {
	protected final Server server;
	private final String name;

	public CommandSender(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return server.ops.contains(name);
	}

	/** True for an operator and for a node granted to this name. */
	public boolean hasPermission(String node) {
		return isOp() || server.nodes.contains(name + " " + node);
	}

	public void sendMessage(String message) {
		server.out.println("[" + name + "] " + message);
	}
}
