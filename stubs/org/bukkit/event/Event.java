// Stand-in of the game server's API, not the real one (see README): base of every event that the plugin manager hands to listeners.
package org.bukkit.event;

public abstract class Event {
    public abstract HandlerList getHandlers();
}
