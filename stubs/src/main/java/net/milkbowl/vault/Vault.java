// Stand-in for the Vault plugin and the economy plugin behind it: keeps each player's balance in memory.
package net.milkbowl.vault;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin implements Economy {
	private final Map<String, Double> balances = new HashMap<>();

	@Override
	public void onEnable() {
		getServer().getServicesManager().register(Economy.class, this);
	}

	@Override
	public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
		double balance = balances.merge(player.getName(), amount, Double::sum);
		System.out.println(String.format(Locale.ROOT, "[Vault] %s +%.2f, balance %.2f", player.getName(), amount, balance));
		return new EconomyResponse(amount, balance);
	}
}
