// Stand-in for Bukkit's ShapedRecipe: a result and the rows of ingredient keys that make it.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

public class ShapedRecipe {
	private final ItemStack result;
	private final Map<Character, Material> ingredients = new HashMap<>();
	private String[] shape;

	public ShapedRecipe(ItemStack result) {
		this.result = result;
	}

	public ItemStack getResult() {
		return result;
	}

	public String[] getShape() {
		return shape;
	}

	public void shape(String... shape) {
		this.shape = shape;
	}

	public Map<Character, Material> getIngredientMap() {
		return ingredients;
	}

	public void setIngredient(char key, Material ingredient) {
		ingredients.put(key, ingredient);
	}
}
