// Host part of the stand-in of the game server (not the real server; see README): the server
// that the host starts. It loads a plug-in from the classpath's plugin.yml, makes players and
// places them, fires events, advances ticks and writes console commands to its log.
package org.bukkit.standin;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class StandInServer {
    static {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
    }

    private final Logger logger = Logger.getLogger("Server");
    private final List<String> log = new ArrayList<>();
    private final List<Throwable> failures = new ArrayList<>();
    private final Map<UUID, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
    private final StandInPluginManager pluginManager = new StandInPluginManager(this);
    private final StandInScheduler scheduler = new StandInScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            log(message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    /** Starts a server with one world, "world", and makes it the one that Bukkit serves. */
    public StandInServer() {
        createWorld("world");
        Bukkit.setServer(this);
    }

    public StandInWorld createWorld(String name) {
        return worlds.computeIfAbsent(name, StandInWorld::new);
    }

    /** Reads plugin.yml from the classpath and makes its main class with the given data folder. */
    public JavaPlugin loadPlugin(File dataFolder) throws ReflectiveOperationException {
        InputStream description = getClass().getClassLoader().getResourceAsStream("plugin.yml");
        if (description == null) {
            throw new IllegalStateException("No plugin.yml on the classpath");
        }
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(new InputStreamReader(description, StandardCharsets.UTF_8));
        JavaPlugin plugin = (JavaPlugin) Class.forName(yaml.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(yaml.getString("name"), dataFolder);
        return plugin;
    }

    /** A player joins at 0.5, 64, 0.5 in "world"; PlayerJoinEvent fires. */
    public StandInPlayer join(String name) {
        StandInPlayer player = new StandInPlayer(name, new Location(worlds.get("world"), 0.5, 64, 0.5));
        players.put(player.getUniqueId(), player);
        fire(new PlayerJoinEvent(player));
        return player;
    }

    /** PlayerQuitEvent fires, then the player is offline; the server still knows its name. */
    public void quit(StandInPlayer player) {
        fire(new PlayerQuitEvent(player));
        player.setOnline(false);
    }

    /** PlayerMoveEvent fires; unless it is cancelled the player stands at the target. */
    public void move(StandInPlayer player, Location to) {
        if (!fire(new PlayerMoveEvent(player, player.getLocation(), to)).isCancelled()) {
            player.teleport(to);
        }
    }

    public <T extends Event> T fire(T event) {
        pluginManager.callEvent(event);
        return event;
    }

    /** Advances the given number of ticks (20 a second), running due tasks at each. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    public void log(String line) {
        log.add(line);
        logger.info(line);
    }

    /** @return every line the server logged: console messages, commands and broadcasts */
    public List<String> getLog() {
        return log;
    }

    void recordFailure(Throwable failure) {
        failures.add(failure);
    }

    /** @return what listeners threw while events were handed to them */
    public List<Throwable> getFailures() {
        return failures;
    }

    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        StandInPlayer known = players.get(uuid);
        if (known != null) {
            return known;
        }
        return new OfflinePlayer() {
            @Override
            public String getName() {
                return null;
            }

            @Override
            public UUID getUniqueId() {
                return uuid;
            }
        };
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players.values().stream().filter(StandInPlayer::isOnline).toList();
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public StandInPluginManager getPluginManager() {
        return pluginManager;
    }

    public StandInScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /** No command is registered here: the line goes to the log as the sender's command. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        log(sender.getName() + " issued server command: /" + commandLine);
        return true;
    }

    /** Sends the message to every online player and to the log. */
    public int broadcastMessage(String message) {
        Collection<? extends Player> online = getOnlinePlayers();
        online.forEach(player -> player.sendMessage(message));
        log(message);
        return online.size();
    }
}
