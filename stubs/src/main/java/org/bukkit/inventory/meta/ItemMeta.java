// Stand-in for Bukkit's ItemMeta: an item's display name and lore.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Objects;

public class ItemMeta implements Cloneable {
	private String displayName;
	private List<String> lore;

	public boolean hasDisplayName() {
		return displayName != null;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * This returns the stored list itself, which clones share; Bukkit returns a copy.
	 */
	public List<String> getLore() {
		return lore;
	}

	public void setLore(List<String> lore) {
		this.lore = lore;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ItemMeta && Objects.equals(displayName, ((ItemMeta) other).displayName)
				&& Objects.equals(lore, ((ItemMeta) other).lore);
	}

	@Override
	public int hashCode() {
		return Objects.hash(displayName, lore);
	}

	@Override
	public ItemMeta clone() {
		try {
			return (ItemMeta) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
