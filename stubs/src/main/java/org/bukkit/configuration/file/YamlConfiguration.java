// Stand-in for Bukkit's YamlConfiguration: a configuration loaded from a YAML file, empty when the file is missing.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.inventory.meta.ItemMeta;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration configuration = new YamlConfiguration();
		if (file.isFile()) {
			try (Reader reader = Files.newBufferedReader(file.toPath())) {
				LoaderOptions options = new LoaderOptions();
				// item meta is saved as a tagged bean; no other class is read back
				options.setTagInspector(tag -> tag.getClassName().equals(ItemMeta.class.getName()));
				Object root = new Yaml(options).load(reader);
				if (root instanceof Map) {
					configuration.root = (Map<String, Object>) root;
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return configuration;
	}
}
