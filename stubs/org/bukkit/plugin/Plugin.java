// Stand-in of the game server's API, not the real one (see README): a plug-in as the server sees it.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
