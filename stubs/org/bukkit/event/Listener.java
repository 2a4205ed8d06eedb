// Stand-in of the game server's API, not the real one (see README): marker of a class whose @EventHandler methods receive events.
package org.bukkit.event;

public interface Listener {
}
