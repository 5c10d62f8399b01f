// Stand-in for Bukkit's PluginDescriptionFile: a plugin's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> description;

	public PluginDescriptionFile(InputStream stream) {
		// Unlike Bukkit, missing name, main or version raise no error here.
		description = new Yaml().load(stream);
	}

	public String getName() {
		return (String) description.get("name");
	}

	public String getMain() {
		return (String) description.get("main");
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		return (Map<String, Map<String, Object>>) description.getOrDefault("commands", Collections.emptyMap());
	}
}
