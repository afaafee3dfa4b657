// Stand-in for the Bukkit API, not the real one: a YAML file's values over the plugin's defaults.
package org.bukkit.configuration;

import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class Configuration extends ConfigurationSection {
	private final ConfigurationOptions options = new ConfigurationOptions();
	private Configuration defaults;

	public Configuration() {
		super(new LinkedHashMap<>());
	}

	/** Values missing here are read from the defaults. */
	@Override
	public Object get(String path) {
		Object value = own(path);
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	public Configuration getDefaults() {
		return defaults;
	}

	public void setDefaults(Configuration defaults) {
		this.defaults = defaults;
	}

	public ConfigurationOptions options() {
		return options;
	}

	/** Replaces the values with the YAML that the reader holds; the options are kept. */
	public void load(Reader reader) {
		Map<String, Object> loaded = new Yaml().load(reader);
		values.clear();
		if (loaded != null)
			values.putAll(loaded);
	}

	public String saveToString() {
		DumperOptions dumper = new DumperOptions();
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		StringBuilder text = new StringBuilder();
		if (options.copyHeader && options.header != null) {
			for (String line : options.header.split("\r?\n"))
				text.append("# ").append(line).append('\n');
			text.append('\n');
		}
		return text.append(new Yaml(dumper).dump(values)).toString();
	}
}
