// Stand-in for Bukkit's Inventory: a titled row of slots with its holder, null where a slot is empty.
package org.bukkit.inventory;

public class Inventory {
	private final ItemStack[] items;
	private final String title;
	private final InventoryHolder holder;

	public Inventory(InventoryHolder holder, int size, String title) {
		items = new ItemStack[size];
		this.title = title;
		this.holder = holder;
	}

	public InventoryHolder getHolder() {
		return holder;
	}

	public int getSize() {
		return items.length;
	}

	public String getTitle() {
		return title;
	}

	public ItemStack getItem(int index) {
		return items[index];
	}

	public void setItem(int index, ItemStack item) {
		items[index] = item;
	}

	/**
	 * Bukkit returns the amounts that could not be removed; here they are discarded without
	 * notice.
	 */
	public void removeItem(ItemStack... stacks) {
		for (ItemStack stack : stacks) {
			int left = stack.getAmount();
			for (int i = 0; i < items.length && left > 0; i++) {
				if (items[i] != null && items[i].isSimilar(stack)) {
					int taken = Math.min(left, items[i].getAmount());
					left -= taken;
					items[i].setAmount(items[i].getAmount() - taken);
					if (items[i].getAmount() == 0) {
						items[i] = null;
					}
				}
			}
		}
	}
}
