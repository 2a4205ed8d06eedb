// Stand-in of the game server's API, not the real one (see README): YAML read and written
// through SnakeYAML; YAML maps become sections, lists stay lists.
package org.bukkit.configuration.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemorySection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Turns YAML maps into nested sections, keeps lists and scalars as SnakeYAML loaded them, and on
 * saving turns sections back into maps dumped in block style. An empty configuration saves as
 * SnakeYAML's text for an empty map, where Bukkit writes an empty string, and YAML comments are
 * dropped, where Bukkit keeps the header.
 */
public class YamlConfiguration extends FileConfiguration {

    /** @return the file's configuration; empty, with the failure logged, when it cannot be read */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (Exception exception) {
            Logger.getLogger("Server").log(Level.SEVERE, "Cannot load " + file, exception);
        }
        return config;
    }

    /** @return the reader's configuration; empty, with the failure logged, when it cannot be read */
    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.loadFromString(new BufferedReader(reader).lines().collect(Collectors.joining("\n")));
        } catch (InvalidConfigurationException exception) {
            Logger.getLogger("Server").log(Level.SEVERE, "Cannot load configuration", exception);
        }
        return config;
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object root;
        try {
            root = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
        } catch (YAMLException exception) {
            throw new InvalidConfigurationException("Invalid YAML: " + exception.getMessage(), exception);
        }
        if (root != null && !(root instanceof Map)) {
            throw new InvalidConfigurationException("Top level is not a map", null);
        }
        values.clear();
        if (root != null) {
            fill(this, (Map<?, ?>) root);
        }
    }

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        return new Yaml(options).dump(toMap(this));
    }

    private static void fill(MemorySection section, Map<?, ?> map) {
        map.forEach((key, value) -> {
            if (value instanceof Map<?, ?> child) {
                MemorySection childSection = (MemorySection) section.createSection(String.valueOf(key));
                fill(childSection, child);
            } else {
                section.set(String.valueOf(key), value);
            }
        });
    }

    private static Map<String, Object> toMap(MemorySection section) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String key : section.getKeys(false)) {
            Object value = section.get(key);
            map.put(key, value instanceof MemorySection child ? toMap(child) : value);
        }
        return map;
    }
}
