// Stand-in for Bukkit's Material: the materials the plugins name.
package org.bukkit;

public enum Material {
	AIR, CHEST, DIAMOND, GOLD_INGOT, IRON_INGOT, LEATHER, NETHER_BRICK, STRING;

	public static Material getMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equals(name)) {
				return material;
			}
		}
		return null;
	}
}
