// Stand-in for Bukkit's InventoryClickEvent: a player clicks a slot of an inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
	private final Inventory inventory;
	private final InventoryType.SlotType slotType;
	private final ItemStack currentItem;
	private final Player whoClicked;

	/**
	 * Bukkit's event also has a view, slot number, click type and action; this one has none of
	 * these.
	 */
	public InventoryClickEvent(Inventory inventory, InventoryType.SlotType slotType, ItemStack currentItem, Player whoClicked) {
		this.inventory = inventory;
		this.slotType = slotType;
		this.currentItem = currentItem;
		this.whoClicked = whoClicked;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public InventoryType.SlotType getSlotType() {
		return slotType;
	}

	public ItemStack getCurrentItem() {
		return currentItem;
	}

	public Player getWhoClicked() {
		return whoClicked;
	}
}
