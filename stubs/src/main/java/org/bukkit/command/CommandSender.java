// Stand-in for Bukkit's CommandSender: whoever runs a command and reads the answer.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
}
