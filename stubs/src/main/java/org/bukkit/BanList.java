// Stand-in for the Bukkit API, not the real one: the server's list of banned names.
package org.bukkit;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BanList {
	public enum Type {
		NAME
	}

	private final Map<String, String> reasons = new HashMap<>();
	private final Server server;

	BanList(Server server) {
		this.server = server;
	}

	public void addBan(String target, String reason, Date expires, String source) {
		reasons.put(target, reason);
		server.out.println(target + " was banned by " + source + (expires == null ? "" : " until " + expires) + ": " + reason);
	}

	public String getReason(String target) {
		return reasons.get(target);
	}
}
