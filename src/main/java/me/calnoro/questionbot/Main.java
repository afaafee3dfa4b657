/*
 * Entry point: onEnable stores the running plugin in a static field that Listeners reads config
 * through, then registers the event handlers and the qb command executor. It then loads
 * config.yml, sets its header and adds any default keys the file lacks. The static accessors
 * create single Listeners and CommandExecutor objects on first use.
 */
package me.calnoro.questionbot;

import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	boolean isEnabled;
	String Console = "Console";
	
	private static Listeners listenersInstance = null;
	private static CommandExecutor commandExecutorInstance = null;
	/**
	 * Set only in onEnable, so it is null until the plugin has been enabled.
	 */
	private static Main instance;
	public static Main getInstance() {
		return instance;
	}
	public static Listeners getListenersInstance() {
		if (listenersInstance == null)
			listenersInstance = new Listeners();
		return listenersInstance;
	}
	public static CommandExecutor getCommandExecutorInstance() {
		if (commandExecutorInstance == null)
			commandExecutorInstance = new CommandExecutor();
		return commandExecutorInstance;
	}

	public void onEnable() {
		// Assigned before the listeners are registered, since every handler reaches the config
		// through getInstance().
		instance = this;
		getLogger().info("QuestionBot Enabled");
		getServer().getPluginManager().registerEvents(getListenersInstance(), this);
		getCommand("qb").setExecutor(new CommandExecutor());
		
		
		// Writes the bundled config.yml only when none exists, then reloads so getConfig() matches
		// the file on disk and its defaults come from the jar.
		saveDefaultConfig();
		reloadConfig();
		
		// The header reaches disk only through the saveConfig call at the end of updateUserConfig,
		// and copyHeader makes it part of the saved file.
		getConfig().options().header("~~~~~~QuestionBot Config~~~~~~~\r\n" + 
				"By ExampleAuthor\r\n" + 
				"~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\r\n" + 
				"Filter out phrases and questions from chat and msgs whilst sending them a response\r\n" + 
				"The is no need to write most variations of a phrase like \"can i be op\" and \"may i be op\"\r\n" + 
				"as the plugin will recognize that \"can\" and \"may\" are interchangeable.\r\n" + 
				"Also words like \"please\" or \"really\" that add empathises to the sentance but do not add meaning\r\n" + 
				"are not needed. The plugin will recognize that \"can i have op\" and \"can i have op please\" are the same.\r\n" + 
				"If a variation of a phrase does get through the filter just add that variation as a new question.\r\n" + 
				"Put a * next to the question number to kick someone for asking the question like this --> - 1:*op me");
		getConfig().options().copyHeader(true);

		isEnabled = getConfig().getBoolean("BlockQuestionsBeingAskedInChat");
		isEnabled = getConfig().getBoolean("BlockQuestionsBeingAskedInMsgs");
		isEnabled = getConfig().getBoolean("CancelTheirQuestionBeingSent");

		updateUserConfig(getConfig(), getConfig().getDefaults());
	}

	// Copies keys missing from the user's config over from the defaults, so an old config need not be deleted
	public void updateUserConfig(Configuration userConfig, Configuration defaultConfig) {
		// A missing top-level key is copied whole; for a section present in both, only its direct
		// children are filled in, so keys two levels down are not checked.
		for (String key : defaultConfig.getKeys(false)) {
			if (!userConfig.isSet(key)) {
				userConfig.set(key, defaultConfig.get(key));
			}
			if (defaultConfig.getConfigurationSection(key) == null)
				continue;
			ConfigurationSection sections = defaultConfig.getConfigurationSection(key);
			for (String sectionKey : sections.getKeys(false)) {
				if (userConfig.isSet(key + "." + sectionKey))
					continue;
				userConfig.set(key + "." + sectionKey, defaultConfig.get(key + "." + sectionKey));
			}
		}
		// Saves even when nothing was added, rewriting config.yml with the header set in onEnable.
		saveConfig();
	}
}
