/*
 * Base class for the plug-in tests. Files written into a temporary data folder are loaded when
 * enable builds a fresh server and enables EventForgePlugin, whose clock is pinned to the now
 * field. The clock moves only through advance, which ticks the server after each second, and
 * listen records plug-in events for assertions. After each test, disable shuts the plug-in down
 * and fails the test if the server recorded any failures.
 */
package dev.peldezo.eventforge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.standin.StandInServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs EventForgePlugin in the stand-in server as a server would, with a clock the test moves.
 */
abstract class PluginTestBase {

    @TempDir
    Path dataFolder;
    StandInServer server;
    EventForgePlugin plugin;
    /**
     * Epoch seconds for the fixed clock; tests compare schedule times against this value, so it
     * must change only in advance.
     */
    long now = 1_000_000L;
    final List<String> log = new ArrayList<>();
    /**
     * Copies each message logged on the "EventForge" logger into log so tests can assert on it.
     */
    private final Handler logHandler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            log.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    /** Writes a file into the plug-in's data folder. */
    void write(String path, String text) throws IOException {
        Path file = dataFolder.resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    /** Writes packs/test/events/{name}.yml. */
    void event(String name, String yaml) throws IOException {
        write("packs/test/events/" + name + ".yml", yaml);
    }

    /**
     * Each call builds a new server over the same data folder, so calling it again after a disable
     * reloads whatever the plug-in saved. The clock is set before enabling so that times computed
     * at startup use now.
     */
    void enable() throws Exception {
        server = new StandInServer();
        // The logger is global, so disable removes this handler again; otherwise handlers would
        // pile up across tests.
        Logger.getLogger("EventForge").addHandler(logHandler);
        plugin = (EventForgePlugin) server.loadPlugin(dataFolder.toFile());
        plugin.setClock(Clock.fixed(Instant.ofEpochSecond(now), ZoneOffset.UTC));
        server.getPluginManager().enablePlugin(plugin);
    }

    /** Moves the clock one second at a time, running one pulse (20 ticks) after each. */
    void advance(int seconds) {
        for (int i = 0; i < seconds; i++) {
            now++;
            plugin.setClock(Clock.fixed(Instant.ofEpochSecond(now), ZoneOffset.UTC));
            server.tick(20);
        }
    }

    /** Collects every event of the type that fires from now on. */
    <T extends Event> List<T> listen(Class<T> type) {
        return listen(type, event -> { });
    }

    <T extends Event> List<T> listen(Class<T> type, Consumer<T> reaction) {
        List<T> seen = new ArrayList<>();
        // The catch-all handler filters by type and runs reaction after recording the event, so a
        // reaction can cancel or change the event before the plug-in goes on with it.
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void on(Event event) {
                if (type.isInstance(event)) {
                    seen.add(type.cast(event));
                    reaction.accept(type.cast(event));
                }
            }
        }, plugin);
        return seen;
    }

    @AfterEach
    void disable() {
        Logger.getLogger("EventForge").removeHandler(logHandler);
        if (plugin != null && plugin.isEnabled()) {
            server.getPluginManager().disablePlugin(plugin);
        }
        // Fails the test on any failure the server collected, even when every other assertion
        // passed.
        assertEquals(List.of(), server == null ? List.of() : server.getFailures());
    }
}
