// Stand-in for the Bukkit API: an online player with the permissions it was given; "*" grants all.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private final List<String> permissions;
	private Location location;

	public Player(String name, Location location, List<String> permissions) {
		this.name = name;
		this.permissions = permissions;
		teleport(location);
	}

	public Location getLocation() { return location; }

	/**
	 * Always true here; in Bukkit a teleport can fail and return false.
	 */
	public boolean teleport(Location to) {
		location = to;
		System.out.println(name + " is at " + to);
		return true;
	}

	public void sendMessage(String message) { System.out.println("[" + name + "] " + message); }

	public boolean hasPermission(String permission) {
		return permissions.contains("*") || permissions.contains(permission);
	}
}
