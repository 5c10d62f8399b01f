// Stand-in for Bukkit's InventoryType: only the slot type of a crafting result.
package org.bukkit.event.inventory;

public final class InventoryType {
	public enum SlotType {
		RESULT
	}
}
