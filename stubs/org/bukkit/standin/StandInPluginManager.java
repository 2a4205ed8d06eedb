// Host part of the stand-in of the game server (not the real server; see README): a plugin manager
// that hands each event to the registered @EventHandler methods whose parameter type it matches,
// except a cancelled one to a method that ignores cancelled events.
package org.bukkit.standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class StandInPluginManager implements PluginManager {
    private final List<Registration> registrations = new ArrayList<>();
    private final StandInServer server;

    StandInPluginManager(StandInServer server) {
        this.server = server;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Unlike Bukkit, which throws when the plug-in is not enabled, this registers listeners
        // for a disabled plug-in too.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                registrations.add(new Registration(plugin, listener, method));
            }
        }
    }

    @Override
    public void callEvent(Event event) {
        // Handlers run in registration order and the annotation's priority is ignored, unlike
        // Bukkit, which calls them by priority from lowest to monitor.
        for (Registration registration : List.copyOf(registrations)) {
            if (!registration.method.getParameterTypes()[0].isInstance(event) || event instanceof Cancellable cancellable
                    && cancellable.isCancelled() && registration.method.getAnnotation(EventHandler.class).ignoreCancelled()) {
                continue;
            }
            try {
                registration.method.invoke(registration.listener, event);
            } catch (IllegalAccessException | InvocationTargetException exception) {
                Throwable cause = exception.getCause() == null ? exception : exception.getCause();
                Logger.getLogger("Server").log(Level.SEVERE, "Could not pass "
                        + event.getClass().getSimpleName() + " to " + registration.plugin.getName(), cause);
                server.recordFailure(cause);
            }
        }
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(true);
    }

    /** Disables the plug-in, then cancels its tasks and drops its listeners. */
    @Override
    public void disablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(false);
        server.getScheduler().cancelTasks(plugin);
        registrations.removeIf(registration -> registration.plugin == plugin);
    }

    private record Registration(Plugin plugin, Listener listener, Method method) {
    }
}
