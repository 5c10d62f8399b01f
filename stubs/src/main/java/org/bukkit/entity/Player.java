// Stand-in for Bukkit's Player: an online player whose messages and opened inventories print to the console.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class Player implements OfflinePlayer, CommandSender, InventoryHolder {
	private final String name;
	private final Set<String> permissions = new HashSet<>();
	private final Inventory inventory = new Inventory(this, 36, "Player");
	private Inventory openInventory;

	public Player(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public void addPermission(String node) {
		permissions.add(node.toLowerCase());
	}

	public boolean hasPermission(String node) {
		return permissions.contains(node.toLowerCase());
	}

	public Inventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		ItemStack hand = inventory.getItem(0);
		return hand == null ? new ItemStack(Material.AIR, 0) : hand;
	}

	/**
	 * Bukkit returns a view and never null; this stub returns the inventory itself, or null when
	 * none is open.
	 */
	public Inventory getOpenInventory() {
		return openInventory;
	}

	public void openInventory(Inventory inventory) {
		openInventory = inventory;
		System.out.println(name + " opened " + inventory.getTitle() + ", " + inventory.getSize() + " slots");
		for (int i = 0; i < inventory.getSize(); i++) {
			ItemStack item = inventory.getItem(i);
			if (item != null && item.getType() != Material.AIR) {
				System.out.println("  slot " + i + ": " + item + " durability " + item.getDurability());
			}
		}
	}

	/**
	 * Bukkit fires an inventory close event here; this stub only forgets the inventory.
	 */
	public void closeInventory() {
		openInventory = null;
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}
}
