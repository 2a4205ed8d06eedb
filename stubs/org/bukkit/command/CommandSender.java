// Stand-in of the game server's API, not the real one (see README): whoever can send commands and receive messages.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String permission);
}
