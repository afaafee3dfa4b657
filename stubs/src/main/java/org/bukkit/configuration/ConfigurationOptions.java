// Stand-in for the Bukkit API, not the real one: the header a saved configuration starts with.
package org.bukkit.configuration;

public class ConfigurationOptions {
	String header;
	boolean copyHeader = true;

	public ConfigurationOptions header(String header) {
		this.header = header;
		return this;
	}

	/** Whether the header is written to the file on save. */
	public ConfigurationOptions copyHeader(boolean copyHeader) {
		this.copyHeader = copyHeader;
		return this;
	}
}
