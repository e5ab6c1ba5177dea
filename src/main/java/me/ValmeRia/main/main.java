/*
 * Bukkit plugin that keeps one spawn point in a YAML file and sends players there on command, on
 * join and on respawn, and that can change the join and death messages from a second YAML file.
 * Both files are read into the Settings and Locations fields when the plugin object is built.
 * onEnable then writes the default keys and registers this class as its own event listener. The
 * /cst command writes the spawn, teleports to it, or reloads both files, and every event handler
 * reads the same in-memory configurations. A message value of "null1" means "do nothing" for that
 * message.
 */
package me.ValmeRia.main;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin implements Listener {

	/**
	 * Paths are relative to the server's working directory. The files are loaded during
	 * construction, before onEnable runs, so a missing file just gives an empty configuration.
	 */
	public File SettingsFile = new File("plugins/CustomSpawnTeleporter/Settings.yml");
	public FileConfiguration Settings = YamlConfiguration
			.loadConfiguration(SettingsFile);
			
	
	/**
	 * The spawn lives under the keys Spawn.X, Spawn.Y, Spawn.Z, Spawn.YAW, Spawn.PITCH and
	 * Spawn.WORLD, written by "setspawn" and read by the spawn command and both spawn handlers.
	 */
	public File LocationsFile = new File("plugins/CustomSpawnTeleporter/Locations.yml");
	public FileConfiguration Locations = YamlConfiguration
			.loadConfiguration(LocationsFile);
		



	@Override
	public void onEnable() {   
		System.out.println("The Plugin <CustomSpawnTeleporter> has been enabled");
		ColorLogger2("§6[CustomSpawnTeleporter] §eloading libaries", "Konsole", "null1");
		// Defaults are written before the listeners are registered, so the first join already sees
		// the default keys.
		FilesLaden();
    	getServer().getPluginManager().registerEvents(this,this);
		ColorLogger2("§6[CustomSpawnTeleporter] §ecompleted", "Konsole", "null1");


	}

	public void onDisable() {
		System.out.println("Das Plugin <lobbyPlugin> wurde deaktiviert");
	}

	/**
	 * Only a call with exactly one argument is dispatched. No arguments, or more than one, prints
	 * the version line instead. The method always returns true, so Bukkit never shows its usage
	 * text. The inner args.length checks always pass here.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("cst") || cmd.getName().equalsIgnoreCase("customspawnteleporter")) {
			if (args.length == 1) {
				if (args[0].equalsIgnoreCase("setspawn")) {
					if (args.length == 1) {
						if (sender instanceof Player) {
							Player p = (Player) sender;
								if(p.hasPermission("cst.setspawn")) {
								Location loc = p.getLocation();
									// Yaw and pitch are floats on Location and are written as-is.
									// The world is stored by name, not by identifier.
									String Path = "Spawn.";
									Locations.set(Path + "X", loc.getX());
									Locations.set(Path + "Y", loc.getY());
									Locations.set(Path + "Z", loc.getZ());
									Locations.set(Path + "YAW", loc.getYaw());
									Locations.set(Path + "PITCH", loc.getPitch());
									Locations.set(Path + "WORLD", loc.getWorld().getName());
									try {
										// Saving and then reloading re-reads the file. If either
										// step fails the player gets an error, but the new values
										// stay in memory and the next save writes them.
										Locations.save(LocationsFile);
										Locations.load(LocationsFile);
										p.sendMessage("§aSpawn created!");
									} catch (IOException | InvalidConfigurationException e) {
										p.sendMessage("§cAn error occured!");
									}
								} else {
									p.sendMessage("§cYou don't have the permission to execute that command!");
								}
							} else {
								sender.sendMessage("§cOnly a Player can execute that command!");
							}
						} else {
							sender.sendMessage("§cLook at your arguments!");
						}
					} else if (args[0].equalsIgnoreCase("spawn")) {
						if (args.length == 1) {
							if (sender instanceof Player) {
								Player p = (Player) sender;
								String Path = "Spawn.";
								if(p.hasPermission("cst.spawn.usecommand")) {
									// A missing WORLD key is the sign that setspawn was never run.
									if(Locations.getString(Path + "WORLD") == null) {
										p.sendMessage("§cYou haven't set the spawn yet. Just type /cst setspawn to set the spawn!");
										return true;
									}
									double X = Locations.getDouble(Path + "X");
									double Y = Locations.getDouble(Path + "Y");
									double Z = Locations.getDouble(Path + "Z");
									double YAW = Locations.getDouble(Path + "YAW");
									double PITCH = Locations.getDouble(Path + "PITCH");
									String Wstr = Locations.getString(Path + "WORLD");
									// A saved world name may belong to a world that is not loaded
									// now. In that case Bukkit.getWorld gives null.
									if(Bukkit.getWorld(Wstr) == null) {
										p.sendMessage("§cThe Spawn is located in an unknown world! please set the spawn by using /cst setspawn!");
										return true;	
									}
									World WORLD = Bukkit.getWorld(Wstr);
									// The stored yaw and pitch come back as doubles and are
									// narrowed again. For example, a YAW of 90.0 becomes 90.0f.
									Location loc = new Location(WORLD, X, Y, Z, (float) YAW, (float) PITCH);
									try {
										p.teleport(loc);
									} catch (Exception ex) {
										p.sendMessage("§cAn error occured!");
									}
								} else {
									p.sendMessage("§cYou don't have the permission to execute that command!");
								}
							} else {
								sender.sendMessage("§cOnly a Player can execute that command!");
							}
						} else {
							sender.sendMessage("§cLook at your arguments!");
						}
					} else if (args[0].equalsIgnoreCase("reload")) {
						if(sender.hasPermission("cst.reload")) {
							try {
								// Reloading replaces both in-memory configurations from disk, so
								// any hand edits to the YAML files take effect without a restart.
								Settings.load(SettingsFile);
								Locations.load(LocationsFile);
								if (sender instanceof Player) {
									sender.sendMessage("§aFiles reloaded!");
								} else {
									ColorLogger2("§aFiles reloaded!", "Konsole", "null1");
								}
							} catch(IOException | InvalidConfigurationException e) {
								if (sender instanceof Player) {
									sender.sendMessage("§cAn error occured!");
								} else {
									ColorLogger2("§cAn error occured!", "Konsole", "null1");
								}
							}
						} else {
							sender.sendMessage("§cYou don't have the permission to execute that command!");
						}
					} else {
						if (sender instanceof Player) {
							sender.sendMessage("§cunknown command!");
						} else {
							ColorLogger2("§cunknown command!", "Konsole", "null1");
						}
					}
				} else {
					if (sender instanceof Player) {
						sender.sendMessage("§6CustomSpawnTeleporter §ev2.0");
					} else {
						ColorLogger2("§6CustomSpawnTeleporter §ev2.0", "Konsole", "null1");
					}
					
				}
			} 
		return true;
		}
		

	
    @EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		// With the default "null1" nothing is sent to the joining player. Any other text is sent
		// exactly as stored.
		if(Settings.getString("JoinMessage") != null && (p.hasPermission("cst.getjoinmessage.joinmessage"))) {
			String joinMessage = Settings.getString("JoinMessage");
			if(joinMessage.equalsIgnoreCase("null1")) {
			} else {
				p.sendMessage(joinMessage);
			}
		}
		if(p.hasPermission("cst.getjoinmessage.joinmessagetoall")) {
			// If the key resolves to null, the broadcast join message is removed. "null1" leaves
			// the server's own message unchanged. Any other text replaces it.
			if(Settings.getString("JoinMessageToAll") == null) {
				e.setJoinMessage(null);
			} else {
				String joinMessageToAll = Settings.getString("JoinMessageToAll");
				if(joinMessageToAll.equalsIgnoreCase("null1")) {
				} else {
					e.setJoinMessage(joinMessageToAll);
				}
			}
		}
		if(p.hasPermission("cst.spawn.onjoin")) {
			String Path = "Spawn.";
			// Here the X key, not WORLD, marks a stored spawn. With no spawn, or with an unloaded
			// world, the player simply stays where they joined.
			if (Locations.getString(Path + "X") == null) {
			} else {
				double X = Locations.getDouble(Path + "X");
				double Y = Locations.getDouble(Path + "Y");
				double Z = Locations.getDouble(Path + "Z");
				double YAW = Locations.getDouble(Path + "YAW");
				double PITCH = Locations.getDouble(Path + "PITCH");
				String Wstr = Locations.getString(Path + "WORLD");
				if(Bukkit.getWorld(Wstr) == null) {
				} else {
					World WORLD = Bukkit.getWorld(Wstr);
					Location loc = new Location(WORLD, X, Y, Z, (float) YAW, (float) PITCH);
					// A failed teleport on join is ignored, so joining still goes ahead.
					try {
							p.teleport(loc);
						} catch (Exception ex) {
						}
					}
				}
			}
		}

	@EventHandler
	public void onRespawn(PlayerRespawnEvent e) {
		Player p = e.getPlayer();
		// Unlike on join, this does not teleport. It sets the event's respawn location, which the
		// server then uses. Each failure case sends the player its own short code.
		if(p.hasPermission("cst.spawn.onrespawn")) {
			String Path = "Spawn.";
			if (Locations.getString(Path + "X") == null) {
				p.sendMessage("Fehler1");
			} else {
				double X = Locations.getDouble(Path + "X");
				double Y = Locations.getDouble(Path + "Y");
				double Z = Locations.getDouble(Path + "Z");
				double YAW = Locations.getDouble(Path + "YAW");
				double PITCH = Locations.getDouble(Path + "PITCH");
				String Wstr = Locations.getString(Path + "WORLD");
				if(Bukkit.getWorld(Wstr) == null) {
					p.sendMessage("Fehler3");
				} else {
					World WORLD = Bukkit.getWorld(Wstr);
					Location loc = new Location(WORLD, X, Y, Z, (float) YAW, (float) PITCH);
					try {
							e.setRespawnLocation(loc);
						} catch (Exception ex) {
						p.sendMessage("Fehler2");
						}
					}
				}
			}
		}
		
	@EventHandler
	public void onDie(PlayerDeathEvent e) {
		Player p = e.getEntity();
		if((p.hasPermission("cst.getrespawnmessage.respawnmessage")) && (Settings.getString("DeathMessage") != null)) {
			String deathMessage = Settings.getString("DeathMessage");
			if(deathMessage.equalsIgnoreCase("null1")) {	
			} else {
				p.sendMessage(deathMessage);
			}
		}
		if(p.hasPermission("cst.getrespawnmessage.respawnmessagetoall")) {
			if(Settings.getString("DeathMessageToAll") == null) {
				e.setDeathMessage(null);
			} else {
				String deathMessageToAll = Settings.getString("DeathMessageToAll");
				if(deathMessageToAll.equalsIgnoreCase("null1")) {	
				} else {
					e.setDeathMessage(deathMessageToAll);
				}
			}
		}
	}
	/**
	 * Sends msg to the console when sender is "Konsole", or to the online player named by
	 * Playername when sender is "Player". The two checks are separate ifs, so any other sender
	 * value sends nothing. Playername is read only in the "Player" case.
	 */
	public void ColorLogger2(String msg, String sender, String Playername) {
		if(sender.equalsIgnoreCase("Konsole")) {
			ConsoleCommandSender ccs = Bukkit.getConsoleSender();
			ccs.sendMessage(msg);
		} if(sender.equalsIgnoreCase("Player")) {
			Player p = Bukkit.getPlayer(Playername);
			p.sendMessage(msg);
		}
	}

	/**
	 * With copyDefaults on, saving writes any missing default keys into Settings.yml and keeps
	 * values already in the file.
	 */
	public void FilesLaden() {
		
		Settings.options().copyDefaults(true);
		Settings.addDefault("JoinMessage", "null1");
		Settings.addDefault("JoinMessageToAll", "null1");
		Settings.addDefault("DeathMessage", "null1");
		Settings.addDefault("DeathMessageToAll", "null1");

		try {
			Settings.save(SettingsFile);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
		// Locations has no defaults, so this save only writes what is already loaded. It also
		// creates the file on first start.
		Locations.options().copyDefaults(true);
		
		try {
			Locations.save(LocationsFile);
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
}
