// Stand-in for Bukkit's PluginManager: the loaded plugins, which of them are enabled, and their event handlers.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final Set<Plugin> enabled = new HashSet<>();
	private final Map<Plugin, List<Listener>> listeners = new LinkedHashMap<>();

	public void loadPlugin(File file) throws Exception {
		Plugin plugin = JavaPlugin.load(file);
		plugins.put(plugin.getDescription().getName(), plugin);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public Plugin[] getPlugins() {
		return plugins.values().toArray(new Plugin[0]);
	}

	public void enablePlugin(Plugin plugin) {
		if (enabled.add(plugin)) {
			plugin.onEnable();
		}
	}

	public void disablePlugin(Plugin plugin) {
		if (enabled.remove(plugin)) {
			plugin.onDisable();
			listeners.remove(plugin);
		}
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		// Unlike Bukkit, which throws for a plugin that is not enabled, this accepts it.
		listeners.computeIfAbsent(plugin, key -> new ArrayList<>()).add(listener);
	}

	public void callEvent(Event event) {
		for (List<Listener> registered : new ArrayList<>(listeners.values())) {
			for (Listener listener : registered) {
				for (Method method : listener.getClass().getMethods()) {
					// Unlike Bukkit, handlers run in registration order, with no EventPriority or
					// ignoreCancelled handling.
					if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
						try {
							method.invoke(listener, event);
						} catch (ReflectiveOperationException e) {
							Bukkit.getServer().getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + method.getName(), e.getCause());
						}
					}
				}
			}
		}
	}
}
