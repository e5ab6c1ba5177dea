// Stand-in for the Bukkit API: a file that does not hold a valid configuration.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
	public InvalidConfigurationException(String message) {
		super(message);
	}
}
