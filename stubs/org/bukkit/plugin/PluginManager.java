// Stand-in of the game server's API, not the real one (see README): registers listeners and hands events to them.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    /** Registers every method of the listener marked @EventHandler that takes one event. */
    void registerEvents(Listener listener, Plugin plugin);

    /** Hands the event to each registered method whose parameter type it is an instance of. */
    void callEvent(Event event);

    void enablePlugin(Plugin plugin);

    void disablePlugin(Plugin plugin);
}
