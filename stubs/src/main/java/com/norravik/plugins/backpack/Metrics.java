// Stand-in for the MCStats Metrics client: its statistics server can't be reached, so it sends nothing.
package com.norravik.plugins.backpack;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
	public Metrics(JavaPlugin plugin) throws IOException {
	}

	public boolean start() {
		return false;
	}
}
