// Stand-in for Bukkit's JavaPlugin: a plugin loaded from its own jar or classes folder, with its data folder beside it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private static URLClassLoader loading;
	private static PluginDescriptionFile loadingDescription;
	private static File loadingFolder;
	/**
	 * Copied from the statics load sets; Bukkit throws when a plugin is built outside its loader,
	 * but here the last load's values, or null, are taken.
	 */
	private final URLClassLoader loader = loading;
	private final PluginDescriptionFile description = loadingDescription;
	private final File dataFolder = loadingFolder;
	private FileConfiguration config;

	public static JavaPlugin load(File file) throws Exception {
		loading = new URLClassLoader(new URL[] { file.toURI().toURL() }, JavaPlugin.class.getClassLoader());
		try (InputStream stream = loading.findResource("plugin.yml").openStream()) {
			loadingDescription = new PluginDescriptionFile(stream);
		}
		loadingFolder = new File(file.getAbsoluteFile().getParentFile(), loadingDescription.getName());
		return (JavaPlugin) loading.loadClass(loadingDescription.getMain()).getDeclaredConstructor().newInstance();
	}

	public File getDataFolder() {
		return dataFolder;
	}

	@Override
	public PluginDescriptionFile getDescription() {
		return description;
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			// Unlike Bukkit, the jar's own config.yml is not set as defaults.
			config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		}
		return config;
	}

	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (!file.exists()) {
			dataFolder.mkdirs();
			try (InputStream stream = loader.findResource("config.yml").openStream()) {
				Files.copy(stream, file.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	@Override
	public void onEnable() {
	}

	@Override
	public void onDisable() {
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
