// Stand-in for the Bukkit API: a loaded world, known by its name.
package org.bukkit;

public record World(String getName) {
}
