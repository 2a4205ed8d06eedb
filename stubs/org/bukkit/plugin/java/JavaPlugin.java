// Stand-in of the game server's API, not the real one (see README): base class of a plug-in's
// main class. The host calls init with the plug-in's name and data folder before enabling it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private String name;
    private File dataFolder;
    private Logger logger;
    private boolean enabled;

    /** Called once by the host that loads this plug-in. */
    public final void init(String pluginName, File pluginDataFolder) {
        this.name = pluginName;
        this.dataFolder = pluginDataFolder;
        this.logger = Logger.getLogger(pluginName);
    }

    @Override
    public final String getName() {
        return name;
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    public final Logger getLogger() {
        return logger;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /** Called by the plugin manager; runs onEnable or onDisable when the state changes. */
    public final void setEnabled(boolean enable) {
        if (enabled != enable) {
            enabled = enable;
            if (enable) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    /** @return a resource packed with the plug-in, or null */
    public InputStream getResource(String filename) {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    /** Copies the packed config.yml into the data folder unless a config.yml is there. */
    public void saveDefaultConfig() {
        File target = new File(dataFolder, "config.yml");
        if (target.exists()) {
            return;
        }
        try (InputStream in = getResource("config.yml")) {
            if (in == null) {
                throw new IllegalArgumentException("No config.yml packed with " + name);
            }
            Files.createDirectories(dataFolder.toPath());
            Files.copy(in, target.toPath());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
