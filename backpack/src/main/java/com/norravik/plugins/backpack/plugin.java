/*
 * Adds craftable chest-item backpacks in three sizes to a Bukkit server and keeps each player's
 * backpack in a YAML file named by their UUID under the players folder. Using a backpack item
 * while not right-clicking a block equips it, recording Backpack.equipped and Backpack.slots and
 * consuming one item. The command /backpack open builds a player-held inventory sized by
 * Backpack.slots, filled by loadBackpack. Closing that inventory goes through CloseBackpack to
 * saveBackpack, and /backpack destroy resets the record. Every path reloads the player file from
 * disk, so no player state is held in memory between calls.
 */
package com.norravik.plugins.backpack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class plugin extends JavaPlugin implements Listener {
	/**
	 * Path of the plugin's config.yml; onEnable only checks whether it exists, to decide whether
	 * to write the default copy.
	 */
	private File configuration = new File(getDataFolder() + File.separator + "config.yml");
	/**
	 * Folder holding one <uuid>.yml per player, read and written by every handler below.
	 */
	private File playerfolder = new File(getDataFolder()+File.separator+"players");
	/**
	 * Static handle to the running instance, set in onEnable and cleared in onDisable, so it is
	 * null whenever the plugin is not enabled.
	 */
	public static Plugin plugin;
	
	@Override
	public void onEnable(){
		// An IOException while creating or starting Metrics is swallowed, so enabling continues
		// without it.
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {}
		
		// Registers this class's own @EventHandler methods; the class is both plugin and listener.
		getServer().getPluginManager().registerEvents(this, this);
		// Runs before the mkdir below because saveDefaultConfig writes into the data folder and so
		// creates it, and mkdir only creates the last directory of the path.
		if( !configuration.exists() ) { saveDefaultConfig(); }
		if( !playerfolder.exists() ) { playerfolder.mkdir(); }
		plugin=this;
		// The three recipes are added to the server on each enable.
		SmallBackpackItem();
		MediumBackpackItem();
		LargeBackpackItem();
	}
	
	@Override
	public void onDisable(){
		plugin=null;
	}
	
	/**
	 * Builds the small backpack result: a chest carrying an aqua "Small Backpack" display name and
	 * one lore line. That coloured name is the only mark the other handlers test, so changing it
	 * here means changing getSlots, onPlayerUse, makeBackpack and placeBackpack too.
	 */
	private void SmallBackpackItem(){
		ItemStack backpack = new ItemStack( Material.CHEST );
        ItemMeta meta = backpack.getItemMeta();
        meta.setDisplayName( ChatColor.AQUA + "Small Backpack" );
        List<String> loreList = new ArrayList<String>();
        loreList.add( ChatColor.GREEN + "Need something carrying?" );
        meta.setLore( loreList );
        backpack.setItemMeta( meta );
        ShapedRecipe recipe = new ShapedRecipe( new ItemStack( backpack ) );
        // Corners are '-', edges '#', centre '%': here 4 string, 4 leather and 1 chest.
        recipe.shape(	"-#-",
        				"#%#",
        				"-#-" );
        recipe.setIngredient( '#', Material.LEATHER );
        recipe.setIngredient( '%', Material.CHEST );
        recipe.setIngredient( '-', Material.STRING );
        Bukkit.getServer().addRecipe( recipe );
	}
	
	/**
	 * Same layout and lore as the small one, named "Medium Backpack", from iron ingot edges and
	 * gold ingot corners around a chest.
	 */
	private void MediumBackpackItem(){
		ItemStack backpack = new ItemStack( Material.CHEST );
        ItemMeta meta = backpack.getItemMeta();
        meta.setDisplayName( ChatColor.AQUA + "Medium Backpack" );
        List<String> loreList = new ArrayList<String>();
        loreList.add( ChatColor.GREEN + "Need something carrying?" );
        meta.setLore( loreList );
        backpack.setItemMeta( meta );
        ShapedRecipe recipe = new ShapedRecipe( new ItemStack( backpack ) );
        recipe.shape(	"-#-",
        				"#%#",
        				"-#-" );
        recipe.setIngredient( '#', Material.IRON_INGOT );
        recipe.setIngredient( '%', Material.CHEST );
        recipe.setIngredient( '-', Material.GOLD_INGOT );
        Bukkit.getServer().addRecipe( recipe );
	}
	
	/**
	 * Same layout and lore again, named "Large Backpack", from diamond edges and nether brick
	 * corners around a chest.
	 */
	private void LargeBackpackItem(){
		ItemStack backpack = new ItemStack( Material.CHEST );
        ItemMeta meta = backpack.getItemMeta();
        meta.setDisplayName( ChatColor.AQUA + "Large Backpack" );
        List<String> loreList = new ArrayList<String>();
        loreList.add( ChatColor.GREEN + "Need something carrying?" );
        meta.setLore( loreList );
        backpack.setItemMeta( meta );
        ShapedRecipe recipe = new ShapedRecipe( new ItemStack( backpack ) );
        recipe.shape(	"-#-",
        				"#%#",
        				"-#-" );
        recipe.setIngredient( '#', Material.DIAMOND );
        recipe.setIngredient( '%', Material.CHEST );
        recipe.setIngredient( '-', Material.NETHER_BRICK );
        Bukkit.getServer().addRecipe( recipe );
	}
	
	/**
	 * Writes a default record only when the player's file does not exist yet, so a returning
	 * player keeps their equipped state, slot count and stored items.
	 */
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) throws IOException{
		File playerfile = new File(getDataFolder()+File.separator+"players"+File.separator+event.getPlayer().getUniqueId()+".yml");
		FileConfiguration playerconfiguration = YamlConfiguration.loadConfiguration(playerfile);
		if( !playerfile.exists() ){
			playerfile.createNewFile();
			playerconfiguration.set("name", event.getPlayer().getName());
			playerconfiguration.set("Backpack.equipped", false);
			playerconfiguration.set("Backpack.slots", 0);
			playerconfiguration.save(playerfile);
		}
	}	
	
	/**
	 * Loads the whole player file, overwrites the keys for each slot and saves after every step,
	 * so the file on disk is rewritten several times per slot. The IOException from save is thrown
	 * to the caller.
	 */
	public void saveBackpack( Inventory inventory, Player player ) throws IOException{
		File playerfile = new File(getDataFolder()+File.separator+"players"+File.separator+player.getUniqueId()+".yml");
		FileConfiguration playerconfiguration = YamlConfiguration.loadConfiguration(playerfile);
		// Each slot's material name, durability, amount and meta are stored. An empty
		// slot is stored as AIR with durability 0. For an 18-slot backpack this writes keys
		// Backpack.inventory.0 to Backpack.inventory.17.
		for( int i = 0; i < inventory.getSize(); i++ ){
			if( inventory.getItem(i) == null ){
				playerconfiguration.set("Backpack.inventory."+i+".item", Material.AIR.toString());
				playerconfiguration.set("Backpack.inventory."+i+".durability", 0);
				playerconfiguration.save(playerfile);
			}
			else{
				playerconfiguration.set("Backpack.inventory."+i+".item", inventory.getItem(i).getType().toString() );
				playerconfiguration.set("Backpack.inventory."+i+".durability", inventory.getItem(i).getDurability() );
				playerconfiguration.set("Backpack.inventory."+i+".amount", inventory.getItem(i).getAmount() );
				playerconfiguration.set("Backpack.inventory."+i+".meta", inventory.getItem(i).getItemMeta() );
 				playerconfiguration.save(playerfile);
			}
			// Records the inventory's own size as the slot count, e.g. 27 for a medium backpack,
			// so the next open builds the same size.
			playerconfiguration.set("Backpack.slots", inventory.getSize());
			playerconfiguration.save(playerfile);		
		}
	}
	
	/**
	 * Refills the given inventory from slot keys 0 to size-1 and returns that same inventory, so
	 * the caller fixes the size and each index maps straight to its saved key.
	 */
	public Inventory loadBackpack( Inventory inventory, Player player ){
		File playerfile = new File(getDataFolder()+File.separator+"players"+File.separator+player.getUniqueId()+".yml");
		FileConfiguration playerconfiguration = YamlConfiguration.loadConfiguration(playerfile);
		for( int i = 0; i < inventory.getSize(); i++ ){		
			// Every slot comes back with the amount it held when saved, 1 where none was saved.
			Material item = Material.getMaterial( playerconfiguration.getString("Backpack.inventory."+i+".item") );
			ItemStack itemstack = new ItemStack( item, playerconfiguration.getInt("Backpack.inventory."+i+".amount", 1) );
			// Durability is read as a double and cast to short; a missing key reads as 0.
			short durability = (short) playerconfiguration.getDouble( "Backpack.inventory."+i+".durability" );
			itemstack.setDurability( durability );
			// The meta was stored as an ItemMeta object by saveBackpack; a slot with no saved meta
			// key gets null here.
			itemstack.setItemMeta( (ItemMeta) playerconfiguration.get("Backpack.inventory."+i+".meta") );
			inventory.setItem( i , itemstack);
		}
		return inventory;
	}	
	
	 /**
	  * Returns false, so Bukkit answers with the command's usage, when the player gives two or
	  * more arguments or one that is neither open nor destroy. Every other path sends its own
	  * message or opens a backpack and returns true.
	  */
	 public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		 if( command.getName().equalsIgnoreCase( "backpack" ) ){
			 if( !(sender instanceof Player) ){
				 sender.sendMessage("[Backpack] "+ChatColor.RED+"/Backpack may only be used in-game");
				 return true;
			 }
			 else{
			 	Player player = (Player) sender;
			 	if( args.length == 0 ){
			 		player.sendMessage("/Backpack <open/destroy>");
			 		return true;
			 	}
			 	else if( args.length == 1 ){
			 		if( args[0].equalsIgnoreCase("open") ){
			 			if( player.hasPermission("Backpack.open")){
			 				File playerfile = new File(getDataFolder()+File.separator+"players"+File.separator+player.getUniqueId()+".yml");
							FileConfiguration playerconfiguration = YamlConfiguration.loadConfiguration(playerfile);
			 				// Reads the equipped flag and slot count that onPlayerUse stores when
			 				// a backpack is equipped.
			 				if( playerconfiguration.getBoolean("Backpack.equipped") ){
			 					// Each size gets its own title: 18 gives "Small Backpack", 27
			 					// gives "Backpack", 36 gives "Large Backpack", and CloseBackpack
			 					// matches on exactly these titles. The player is made holder,
			 					// which CloseBackpack also requires before it saves.
			 					if( playerconfiguration.getInt("Backpack.slots") == 18 ){
			 						Inventory playerinventory = Bukkit.createInventory(player, playerconfiguration.getInt("Backpack.slots"), "Small Backpack");
			 						player.openInventory( loadBackpack(playerinventory, player) );      
						            return true;
			 					}
			 					else if( playerconfiguration.getInt("Backpack.slots") == 27 ){
			 						Inventory playerinventory = Bukkit.createInventory(player, playerconfiguration.getInt("Backpack.slots"), "Backpack");
			 						player.openInventory( loadBackpack(playerinventory, player) );      
						            return true;
			 					}
			 					else if( playerconfiguration.getInt("Backpack.slots") == 36 ){
			 						Inventory playerinventory = Bukkit.createInventory(player, playerconfiguration.getInt("Backpack.slots"), "Large Backpack");
			 						player.openInventory( loadBackpack(playerinventory, player) );      
						            return true;
			 					}
			 					// Any other stored slot count, such as 0, opens nothing and sends
			 					// no message.
			 					return true;
			 				}
			 				else{
					            player.sendMessage("[Backpack] "+ChatColor.RED+"You do not have a backpack equipped");
					            return true;
			 				}
			 			}
			 			else{
			 				player.sendMessage("[Backpack] "+ChatColor.RED+"You do not have permission to do that");
			 				return true;
			 			}
			 			
			 		}
			 		else if( args[0].equalsIgnoreCase("destroy") ){
			 			if( player.hasPermission("Backpack.destroy")){
			 				File playerfile = new File(getDataFolder()+File.separator+"players"+File.separator+player.getUniqueId()+".yml");
							FileConfiguration playerconfiguration = YamlConfiguration.loadConfiguration(playerfile);
			 				// Destroying clears the equipped flag and sets each slot's item name
			 				// to AIR, for slots 0 to Backpack.slots-1.
			 				if( playerconfiguration.getBoolean("Backpack.equipped") ){
			 					playerconfiguration.set("Backpack.equipped", false);
			 					for( int i = 0; i < playerconfiguration.getInt("Backpack.slots"); i++ ){
			 						playerconfiguration.set("Backpack.inventory."+i+".item", Material.AIR.toString());
					            	try {
										// Save happens inside the loop; onCommand cannot throw
										// IOException, so failures are only printed.
										playerconfiguration.save(playerfile);
									} catch (IOException e) {
										e.printStackTrace();
									}
			 					}
			 					player.sendMessage("[Backpack] "+ChatColor.GREEN+"You have destroyed your backpack!");
					            return true;			 				
			 				}
			 				else{
					            player.sendMessage("[Backpack] "+ChatColor.RED+"You do not have a backpack equipped");
					            return true;
			 				}
			 			}
			 			else{
			 				player.sendMessage("[Backpack] "+ChatColor.RED+"You do not have permission to do that");
			 				return true;
			 			}
			 			
			 		}
			 	}
			 }
		 }
		 return false;
	}
	 
	 /**
	  * The IOException from saveBackpack is not caught here and leaves the handler.
	  */
	 @EventHandler
	 public void CloseBackpack( InventoryCloseEvent event ) throws IOException{
		 // These titles must match the ones onCommand gives each size ("Small Backpack",
		 // "Backpack", "Large Backpack"); an inventory with any other title is never saved. The
		 // match ignores case. A container that is not this player's own, such as a renamed chest, is
		 // never saved.
		 if( !event.getPlayer().equals( event.getInventory().getHolder() ) ){ return; }
		 if( event.getInventory().getTitle().equalsIgnoreCase("backpack") ){ 
			 Player player = (Player) event.getPlayer();
			 saveBackpack( event.getInventory(), player );
		 }
		 else if( event.getInventory().getTitle().equalsIgnoreCase("small backpack") ){
			 Player player = (Player) event.getPlayer();
			 saveBackpack( event.getInventory(), player );        		
		 }
		 else if( event.getInventory().getTitle().equalsIgnoreCase("large backpack") ){
			 Player player = (Player) event.getPlayer();
			 saveBackpack( event.getInventory(), player );
		 }
	 }	
		 
	/**
	 * Reacts to every interact action except right-clicking a block, so right-clicking the air and
	 * left clicks both equip. The held item must be a chest whose display name matches one of the
	 * three backpack names, ignoring case.
	 */
	@EventHandler
	public void onPlayerUse(PlayerInteractEvent event) throws IOException{
		Player player = event.getPlayer();
		if( !event.getAction().equals(Action.RIGHT_CLICK_BLOCK) ){
			if( player.getItemInHand().getType() == Material.CHEST && player.getItemInHand().getItemMeta().hasDisplayName() ){
				if( player.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.AQUA + "Small Backpack") || 
						player.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.AQUA + "Medium Backpack") ||
						player.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.AQUA + "Large Backpack")){
					File playerfile = new File(getDataFolder()+File.separator+"players"+File.separator+player.getUniqueId()+".yml");
					FileConfiguration playerconfiguration = YamlConfiguration.loadConfiguration(playerfile);
					if( playerconfiguration.getBoolean("Backpack.equipped") ){
						// The file is still saved at the end of this branch, unchanged.
						player.sendMessage("[Backpack]"+ChatColor.RED + " You already have a chest equipped");
					}
					else
						if( player.getItemInHand().getAmount() == 1 ){
							// Read the backpack before it leaves the hand
							int slots = getSlots(player.getItemInHand());
							// After removeItem the hand no longer holds this stack, so the name
							// and slot count are taken first.
							String name = player.getItemInHand().getItemMeta().getDisplayName();
							// Removes the held stack's amount, here 1, of matching items from the
							// player's inventory.
							player.getInventory().removeItem(player.getItemInHand());
							playerconfiguration.set("Backpack.slots", slots );
							playerconfiguration.set("Backpack.equipped", true );
							// Starts the new backpack empty, e.g. a medium one sets
							// Backpack.inventory.0 to 26 .item to AIR.
							for( int i=0; i < playerconfiguration.getInt("Backpack.slots"); i++ ){
			 					playerconfiguration.set("Backpack.inventory."+i+".item", Material.AIR.toString());
			 					playerconfiguration.save(playerfile);
			 				}
							player.sendMessage("[Backpack] "+ChatColor.GREEN+"You have equipped a " + ChatColor.GOLD + name);
						}
						else if( player.getItemInHand().getAmount() != 1 ){
							// With a stack of several, one is taken off and the rest stays in
							// hand, so getSlots and the name in the message still read the same
							// backpack.
							player.getItemInHand().setAmount(player.getItemInHand().getAmount()-1);
							playerconfiguration.set("Backpack.slots", getSlots(player.getItemInHand()) );
							playerconfiguration.set("Backpack.equipped", true );							
							for( int i=0; i < playerconfiguration.getInt("Backpack.slots"); i++ ){
			 					playerconfiguration.set("Backpack.inventory."+i+".item", Material.AIR.toString());
			 					playerconfiguration.save(playerfile);
			 				}
							player.sendMessage("[Backpack] "+ChatColor.GREEN+"You have equipped a " + ChatColor.GOLD + player.getItemInHand().getItemMeta().getDisplayName().toString());
						}
					// Persists slots and equipped even when the loop above ran no save.
					playerconfiguration.save( playerfile );
				}
			}
		}
	}
	
	/**
	 * When a player clicks a crafting result slot holding a backpack, the click is cancelled
	 * unless they have that size's craft permission. The names match ignoring case, and a name can
	 * match only one of the three checks.
	 */
	@EventHandler
	public void makeBackpack(InventoryClickEvent event){
		if( event.getInventory() != null && event.getSlotType() == InventoryType.SlotType.RESULT ){
			if( event.getCurrentItem().getType() == Material.CHEST && event.getCurrentItem().getItemMeta().hasDisplayName() ){
				if( event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.AQUA + "Small Backpack") ){
					Player player = (Player) event.getWhoClicked();
					if( !player.hasPermission("Backpack.craft.small") ){
						event.setCancelled(true);
						player.sendMessage(ChatColor.RED + "You do not have permission to do that");
					}
				}
				if( event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.AQUA + "Medium Backpack") ){
					Player player = (Player) event.getWhoClicked();
					if( !player.hasPermission("Backpack.craft.medium") ){
						event.setCancelled(true);	
						player.sendMessage(ChatColor.RED + "You do not have permission to do that");
					}
				}
				if( event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.AQUA + "Large Backpack") ){
					Player player = (Player) event.getWhoClicked();
					if( !player.hasPermission("Backpack.craft.large") ){
						event.setCancelled(true);	
						player.sendMessage(ChatColor.RED + "You do not have permission to do that");
					}
				}
			}
		}
	}
	
	/**
	 * Stops a backpack chest from being placed as a block. Names are compared exactly here, case
	 * included, unlike the checks in onPlayerUse and makeBackpack.
	 */
	@EventHandler
	public void placeBackpack(BlockPlaceEvent event){
		Block block = event.getBlock();
		Player player = event.getPlayer();
		if( player.getItemInHand().getItemMeta().hasDisplayName() && block.getType() == Material.CHEST){
			if( player.getItemInHand().getItemMeta().getDisplayName().equals( ChatColor.AQUA + "Small Backpack" ) ){
				event.setCancelled(true);
				player.sendMessage("[Backpack]"+ChatColor.RED+" You cannot place that");
			}
			else if( player.getItemInHand().getItemMeta().getDisplayName().equals( ChatColor.AQUA + "Medium Backpack") ){
				event.setCancelled(true);
				player.sendMessage("[Backpack]"+ChatColor.RED+" You cannot place that");
			}
			else if( player.getItemInHand().getItemMeta().getDisplayName().equals( ChatColor.AQUA + "Large Backpack") ){
				event.setCancelled(true);
				player.sendMessage("[Backpack]"+ChatColor.RED+" You cannot place that");
			}
		}
	}
	
	/**
	 * Maps the exact coloured display name to a slot count: 18, 27 or 36. Any other name gives 0,
	 * which /backpack open treats as no size and opens nothing.
	 */
	public int getSlots( ItemStack itemstack ){
		if( itemstack.getItemMeta().getDisplayName().equals( ChatColor.AQUA + "Small Backpack" ) ){
			return 18;
		}
		else if( itemstack.getItemMeta().getDisplayName().equals( ChatColor.AQUA + "Medium Backpack") ){
			return 27;
		}
		else if( itemstack.getItemMeta().getDisplayName().equals( ChatColor.AQUA + "Large Backpack") ){
			return 36;
		}
		return 0;
	}
}
