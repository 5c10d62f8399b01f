/*
 * Pays a player a random amount through the Vault economy when they kill one of a fixed list of
 * entity types, with each type's range read from config.yml. onEnable stores the instance in the
 * static plugin field and writes the default config if it is absent. It then registers this class
 * as its own listener and looks up the Economy provider, disabling itself when none is found. On
 * each death with a player killer, DeathEvent passes the type through isMob once per listed type.
 * Only the matching call reads its bounds, draws an amount rounded to two decimals, messages the
 * player and deposits it through the shared static econ.
 */
package com.norravik.plugins.killercash;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Random;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Plugin extends JavaPlugin implements Listener {

	/**
	 * Static handle set in onEnable and cleared in onDisable; returnMinimum and returnMaximum read
	 * the config through it, so they depend on the plugin being enabled.
	 */
	public static Plugin plugin;
	/**
	 * Filled by setupEconomy; stays null when Vault or an economy provider is missing, in which
	 * case onEnable disables the plugin.
	 */
	public static Economy econ = null;

	@Override
	public void onEnable() {
		Plugin.plugin = this;
		initialize();
		// An IOException from Metrics is swallowed so the rest of enabling still runs.
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {
			// Metrics are optional; ignore failures
		}
		// The listener is registered before the economy check; if that check fails, disablePlugin
		// follows.
		getServer().getPluginManager().registerEvents(this, this);
		if (!setupEconomy()) {
			getServer().getLogger().severe(
					String.format(
							"[%s] - Disabled due to no Vault dependency found!",
							getDescription().getName()));
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
	}

	// creates the data folder and the default config.yml if missing
	private void initialize() {
		File datafolder = new File(getDataFolder() + File.separator);
		File configurationfile = new File(getDataFolder() + File.separator
				+ "config.yml");
		if (!datafolder.exists()) {
			datafolder.mkdir();
		}
		if (!configurationfile.exists()) {
			saveDefaultConfig();
		}
	}

	// Uses Vault API for Economy
	private boolean setupEconomy() {
		// Both the Vault plugin and a registered Economy service are needed; if either is missing
		// this returns false.
		if (getServer().getPluginManager().getPlugin("Vault") == null) {
			return false;
		}
		RegisteredServiceProvider<Economy> rsp = getServer()
				.getServicesManager().getRegistration(Economy.class);
		if (rsp == null) {
			return false;
		}
		econ = rsp.getProvider();
		return econ != null;
	}

	@Override
	public void onDisable() {
		Plugin.plugin = null;
	}

	// checks who killed the mob and then checks what type of mob it was
	@EventHandler
	public void DeathEvent(EntityDeathEvent event) throws IOException {
		Player player = event.getEntity().getKiller();
		EntityType event_mob = event.getEntityType();
		// getKiller gives null when no player made the kill, and instanceof is false for null, so
		// non-player deaths pay nothing.
		if (event.getEntity().getKiller() instanceof Player) {
			// Each call compares against one type, so at most one call acts; types not in this
			// list are never paid.
			isMob(event_mob, EntityType.BAT, player, returnMinimum(event_mob),
					returnMaximum(event_mob));
			isMob(event_mob, EntityType.BLAZE, player,
					returnMinimum(event_mob), returnMaximum(event_mob));
			isMob(event_mob, EntityType.CAVE_SPIDER, player,
					returnMinimum(event_mob), returnMaximum(event_mob));
			isMob(event_mob, EntityType.CHICKEN, player,
					returnMinimum(event_mob), returnMaximum(event_mob));
			isMob(event_mob, EntityType.COW, player, returnMinimum(event_mob),
					returnMaximum(event_mob));
			isMob(event_mob, EntityType.CREEPER, player,
					returnMinimum(event_mob), returnMaximum(event_mob));
			isMob(event_mob, EntityType.ENDER_DRAGON, player,
					returnMinimum(event_mob), returnMaximum(event_mob));
			isMob(event_mob, EntityType.ENDERMAN, player,
					returnMinimum(event_mob), returnMaximum(event_mob));
			isMob(event_mob, EntityType.GHAST, player,
					returnMinimum(event_mob), returnMaximum(event_mob));
			isMob(event_mob, EntityType.GIANT, player,
					returnMinimum(event_mob), returnMaximum(event_mob));
			isMob(event_mob, EntityType.HORSE, player,
					returnMinimum(event_mob), returnMaximum(event_mob));
			isMob(event_mob, EntityType.IRON_GOLEM, player,
					returnMinimum(event_mob), returnMaximum(event_mob));
			isMob(event_mob, EntityType.MAGMA_CUBE, player,
					returnMinimum(event_mob), returnMaximum(event_mob));
			isMob(event_mob, EntityType.MUSHROOM_COW, player,
					returnMinimum(event_mob), returnMaximum(event_mob));
			isMob(event_mob, EntityType.OCELOT, player,
					returnMinimum(event_mob), returnMaximum(event_mob));
			isMob(event_mob, EntityType.PIG, player, returnMinimum(event_mob),
					returnMaximum(event_mob));
			isMob(event_mob, EntityType.PIG_ZOMBIE, player,
					returnMinimum(event_mob), returnMaximum(event_mob));
			isMob(event_mob, EntityType.PLAYER, player,
					returnMinimum(event_mob), returnMaximum(event_mob));
			isMob(event_mob, EntityType.SHEEP, player,
					returnMinimum(event_mob), returnMaximum(event_mob));
			isMob(event_mob, EntityType.SILVERFISH, player,
					returnMinimum(event_mob), returnMaximum(event_mob));
			isMob(event_mob, EntityType.SKELETON, player,
					returnMinimum(event_mob), returnMaximum(event_mob));
			isMob(event_mob, EntityType.SLIME, player,
					returnMinimum(event_mob), returnMaximum(event_mob));
			isMob(event_mob, EntityType.SNOWMAN, player,
					returnMinimum(event_mob), returnMaximum(event_mob));
			isMob(event_mob, EntityType.SPIDER, player,
					returnMinimum(event_mob), returnMaximum(event_mob));
			isMob(event_mob, EntityType.SQUID, player, returnMinimum(event_mob),
					returnMaximum(event_mob));
			isMob(event_mob, EntityType.VILLAGER, player,
					returnMinimum(event_mob), returnMaximum(event_mob));
			isMob(event_mob, EntityType.WITCH, player, returnMinimum(event_mob),
					returnMaximum(event_mob));
			isMob(event_mob, EntityType.WOLF, player, returnMinimum(event_mob),
					returnMaximum(event_mob));
			isMob(event_mob, EntityType.ZOMBIE, player, returnMinimum(event_mob),
					returnMaximum(event_mob));
		}
	}

	// this is where it randoms a number in the range of the min-max defined in
	// config.yml
	public static double randomInRange(double min, double max) {
		Random random = new Random();
		// Scales nextDouble, which lies in [0, 1), onto the range: with min 2, max 5 and a draw of
		// 0.5 the result is 0.5 * 3 + 2 = 3.5.
		return roundTwoDecimals(random.nextDouble() * (max - min) + min);
	}

	// this takes the random number and makes sure that it is a max of 2
	// decimals
	public static double roundTwoDecimals(double d) {
		// Locale.ROOT keeps the decimal separator a dot so Double.valueOf can parse the text;
		// 7.456 formats as "7.46", and extra integer digits are kept, so 1234.5 stays 1234.5.
		DecimalFormat twoForm = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
		return Double.valueOf(twoForm.format(d));
	}

	public boolean isMob(EntityType event_mob, EntityType mob, Player player,
			double minimum, double maximum) {
		// Order of checks: min above max warns the player, and a zero bound pays nothing silently.
		// That includes an absent config entry, since getDouble then returns 0. Only max strictly
		// above min pays; equal nonzero bounds fall through and also return false.
		if (event_mob.equals(mob)) {
			double x = Plugin.randomInRange(minimum, maximum);
			if (minimum > maximum) {
				player.sendMessage(ChatColor.RED
						+ "Configuration File Error: Please contact an administrator");
				return false;
			} else if (minimum == 0 || maximum == 0) {
				return false;
			} else if (maximum > minimum) {
				// The amount shown is the same rounded value deposited on the next line.
				player.sendMessage("$" + x + ChatColor.GREEN
						+ " has been added to your account for killing a "
						+ ChatColor.WHITE + event_mob.toString());
				econ.depositPlayer(player, x);
				return true;
			}
		}
		return false;
	}

	public double returnMaximum(EntityType mob) {
		// Builds the path from the enum constant's name, for example Reward.Mobs.ZOMBIE.Maximum.
		return Plugin.plugin.getConfig().getDouble(
				"Reward.Mobs." + mob + ".Maximum");
	}

	public double returnMinimum(EntityType mob) {
		return Plugin.plugin.getConfig().getDouble(
				"Reward.Mobs." + mob + ".Minimum");
	}
}
