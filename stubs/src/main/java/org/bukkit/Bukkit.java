// Stand-in for the Bukkit API: static access to the running server.
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public final class Bukkit {
	private static Server server;

	public static Server getServer() { return server; }
	public static void setServer(Server running) { server = running; }
	public static World getWorld(String name) { return server.getWorld(name); }
	public static Player getPlayer(String name) { return server.getPlayer(name); }
	public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }
}
