// Stand-in for the Bukkit API, not the real one: a player on the stand-in server.
package org.bukkit.entity;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	public Player(Server server, String name) {
		super(server, name);
	}

	/** Shows the reason and takes the player off the server. */
	public void kickPlayer(String message) {
		server.out.println(getName() + " was kicked: " + message);
		server.leave(this);
	}
}
