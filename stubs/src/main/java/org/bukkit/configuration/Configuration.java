// Stand-in for the Bukkit API, not the real one: a YAML file's values over the plugin's defaults.
package org.bukkit.configuration;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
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

	/** Reads the YAML that the reader holds into this new configuration; its leading comment lines become the header. */
	public void load(Reader reader) {
		List<String> lines = new BufferedReader(reader).lines().toList();
		List<String> header = new ArrayList<>();
		for (int i = 0; i < lines.size() && lines.get(i).startsWith("#"); i++)
			header.add(lines.get(i).replaceFirst("^# ?", ""));
		if (!header.isEmpty())
			options.header(String.join("\n", header));
		Map<String, Object> loaded = new Yaml().load(String.join("\n", lines));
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
