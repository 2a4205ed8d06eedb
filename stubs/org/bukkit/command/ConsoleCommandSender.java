// Stand-in of the game server's API, not the real one (see README): the server console.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
