// Stand-in for the Bukkit game server: loads the plugins named on the command line, then plays console lines as players and the world.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

/**
 * Bukkit declares Server as an interface that server software implements; here it is a class that
 * also reads console lines and turns them into events.
 */
public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Logger logger = Logger.getLogger("Server");
	private final List<ShapedRecipe> recipes = new ArrayList<>();
	private final Map<String, Player> players = new HashMap<>();
	private final CommandSender console = message -> System.out.println("[console] " + message);

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
		Server server = Bukkit.server = new Server();
		for (String path : args) {
			server.pluginManager.loadPlugin(new File(path));
		}
		for (Plugin plugin : server.pluginManager.getPlugins()) {
			server.pluginManager.enablePlugin(plugin);
		}
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
			try {
				server.run(line.trim().split("\\s+"));
			} catch (RuntimeException e) {
				server.console.sendMessage(e.toString());
			}
		}
		for (Plugin plugin : server.pluginManager.getPlugins()) {
			server.pluginManager.disablePlugin(plugin);
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public Logger getLogger() {
		return logger;
	}

	/**
	 * Bukkit's addRecipe returns whether the recipe was added; this one returns nothing and keeps
	 * duplicates.
	 */
	public void addRecipe(ShapedRecipe recipe) {
		recipes.add(recipe);
	}

	private void run(String[] words) {
		Player player = players.get(words.length > 1 ? words[1] : "");
		switch (words[0]) {
		case "join":
			players.put(words[1], player = new Player(words[1]));
			pluginManager.callEvent(new PlayerJoinEvent(player));
			return;
		case "perm":
			player.addPermission(words[2]);
			return;
		case "kill":
			LivingEntity entity = new LivingEntity(EntityType.valueOf(words[1]), words.length > 2 ? players.get(words[2]) : null);
			pluginManager.callEvent(new EntityDeathEvent(entity));
			return;
		case "give":
			player.getInventory().setItem(0, new ItemStack(Material.valueOf(words[2]), words.length > 3 ? Integer.parseInt(words[3]) : 1));
			break;
		case "craft":
			craft(player, Arrays.copyOfRange(words, 2, 11));
			break;
		case "use":
			pluginManager.callEvent(new PlayerInteractEvent(player, Action.valueOf(words[2])));
			break;
		case "place":
			ItemStack placed = new ItemStack(player.getItemInHand());
			BlockPlaceEvent place = new BlockPlaceEvent(new Block(placed.getType()), player);
			pluginManager.callEvent(place);
			if (!place.isCancelled()) {
				placed.setAmount(1);
				player.getInventory().removeItem(placed);
				System.out.println(player.getName() + " placed " + placed.getType());
			}
			break;
		case "cmd":
			dispatch(player, words[2], Arrays.copyOfRange(words, 3, words.length));
			return;
		case "put":
			ItemStack item = words.length > 3 ? new ItemStack(Material.valueOf(words[3])) : player.getItemInHand();
			item.setDurability(words.length > 4 ? Short.parseShort(words[4]) : item.getDurability());
			if (words.length < 4) {
				player.getInventory().setItem(0, null);
			}
			player.getOpenInventory().setItem(Integer.parseInt(words[2]), item);
			return;
		case "chest":
			player.openInventory(new Inventory(null, 27, String.join(" ", Arrays.copyOfRange(words, 2, words.length))));
			return;
		case "close":
			pluginManager.callEvent(new InventoryCloseEvent(player.getOpenInventory(), player));
			player.closeInventory();
			return;
		default:
			dispatch(console, words[0], Arrays.copyOfRange(words, 1, words.length));
			return;
		}
		// give, craft, use and place show what the hand holds afterwards
		System.out.println(player.getName() + " holds " + player.getItemInHand());
	}

	private void craft(Player player, String[] grid) {
		for (ShapedRecipe recipe : recipes) {
			boolean matches = true;
			for (int cell = 0; cell < 9; cell++) {
				Material ingredient = recipe.getIngredientMap().get(recipe.getShape()[cell / 3].charAt(cell % 3));
				matches &= Material.valueOf(grid[cell]) == (ingredient == null ? Material.AIR : ingredient);
			}
			if (matches) {
				// Bukkit fires a crafting event, a subclass of the click event built on the
				// crafting view; here a plain click event on a new ten-slot inventory is fired
				// instead.
				InventoryClickEvent click = new InventoryClickEvent(new Inventory(player, 10, "Crafting"), InventoryType.SlotType.RESULT, recipe.getResult(), player);
				pluginManager.callEvent(click);
				if (click.isCancelled()) {
					return;
				}
				ItemStack hand = player.getItemInHand();
				if (hand.isSimilar(recipe.getResult())) {
					hand.setAmount(hand.getAmount() + 1);
				} else {
					player.getInventory().setItem(0, new ItemStack(recipe.getResult()));
				}
				return;
			}
		}
		System.out.println("no recipe matches");
	}

	private void dispatch(CommandSender sender, String label, String[] args) {
		for (Plugin plugin : pluginManager.getPlugins()) {
			// Only command names are compared, and no permission is checked; Bukkit also matches
			// aliases and tests the command's permission before calling the plugin.
			for (Map.Entry<String, Map<String, Object>> command : plugin.getDescription().getCommands().entrySet()) {
				if (command.getKey().equalsIgnoreCase(label)) {
					if (!plugin.onCommand(sender, new Command(command.getKey()), label, args)) {
						sender.sendMessage(String.valueOf(command.getValue().get("usage")).replace("<command>", label));
					}
					return;
				}
			}
		}
		sender.sendMessage("Unknown command: " + label);
	}
}
