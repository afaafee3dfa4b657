// Stand-in for the Bukkit API, not the real one: a plugin's data folder, config.yml, commands and log.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.Configuration;

public class JavaPlugin {
	private Server server;
	private File configFile;
	private Logger logger;
	private Configuration config;

	/** Called by the server when it loads the plugin, before onEnable. */
	public final void init(Server server, String name, File dataFolder) {
		this.server = server;
		this.configFile = new File(dataFolder, "config.yml");
		logger = Logger.getLogger(name);
		logger.setUseParentHandlers(false);
		for (Handler handler : logger.getHandlers())
			logger.removeHandler(handler);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				server.out.println("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	public void onEnable() {
	}

	public Logger getLogger() {
		return logger;
	}

	public Server getServer() {
		return server;
	}

	public Command getCommand(String name) {
		return server.getCommand(name);
	}

	/** The config.yml of the data folder, with the plugin jar's config.yml as its defaults. */
	public Configuration getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}

	/** Copies the jar's config.yml into the data folder when no config file is there. */
	public void saveDefaultConfig() {
		if (configFile.exists())
			return;
		try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
			configFile.getParentFile().mkdirs();
			Files.copy(in, configFile.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Discards the configuration and reads the file and the jar's defaults into a new one. */
	public void reloadConfig() {
		config = new Configuration();
		Configuration defaults = new Configuration();
		try (InputStream in = getClass().getResourceAsStream("/config.yml");
				Reader file = configFile.exists() ? Files.newBufferedReader(configFile.toPath()) : new StringReader("")) {
			if (in != null)
				defaults.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			config.load(file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		config.setDefaults(defaults);
	}

	public void saveConfig() {
		try {
			configFile.getParentFile().mkdirs();
			Files.writeString(configFile.toPath(), getConfig().saveToString());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
