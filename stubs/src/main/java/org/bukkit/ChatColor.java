// Stand-in for the Bukkit API, not the real one: the colours QuestionBot uses.
package org.bukkit;

public enum ChatColor {
	GOLD('6'), GREEN('a'), RED('c'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
