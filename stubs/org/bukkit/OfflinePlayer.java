// Stand-in of the game server's API, not the real one (see README): a player known by id, online or not.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    /** @return the player's name, or null when the server has never seen the player */
    String getName();

    UUID getUniqueId();
}
