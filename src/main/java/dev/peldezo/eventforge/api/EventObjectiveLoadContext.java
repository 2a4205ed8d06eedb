package dev.peldezo.eventforge.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;

/**
 * Objective-local config reader.
 */
public final class EventObjectiveLoadContext {

    private final YamlConfiguration config;
    private final String eventId;
    private final String objectivePath;
    private final Consumer<String> warningConsumer;
    private final Consumer<String> errorConsumer;

    /**
     * Creates an objective load context.
     *
     * @param config full event YAML configuration
     * @param eventId event id being loaded
     * @param objectivePath objective section path entered from the file top-level, for example {@code objective}
     * @param warningConsumer warning sink
     * @param errorConsumer error sink
     */
    public EventObjectiveLoadContext(
            YamlConfiguration config,
            String eventId,
            String objectivePath,
            Consumer<String> warningConsumer,
            Consumer<String> errorConsumer
    ) {
        // Null arguments are replaced by an empty config, an empty event id and no-op sinks, so
        // the readers below never need null checks. A blank objective path falls back to
        // "objective".
        this.config = config == null ? new YamlConfiguration() : config;
        this.eventId = eventId == null ? "" : eventId;
        this.objectivePath = objectivePath == null || objectivePath.isBlank() ? "objective" : objectivePath;
        this.warningConsumer = warningConsumer == null ? message -> {
        } : warningConsumer;
        this.errorConsumer = errorConsumer == null ? message -> {
        } : errorConsumer;
    }

    /**
     * @return full event YAML configuration
     */
    public YamlConfiguration getConfig() {
        return config;
    }

    /**
     * @return event id being loaded
     */
    public String getEventId() {
        return eventId;
    }

    /**
     * @return objective section path entered from the file top-level
     */
    public String getObjectivePath() {
        return objectivePath;
    }

    /**
     * Adds a non-fatal event loading warning.
     *
     * @param message warning message
     */
    public void warning(String message) {
        warningConsumer.accept(message);
    }

    /**
     * Adds a fatal event loading error.
     *
     * @param message error message
     */
    public void error(String message) {
        errorConsumer.accept(message);
    }

    /**
     * Resolves a path relative to the objective section.
     *
     * @param childPath objective-local child path
     * @return full config path
     */
    public String path(String childPath) {
        // A blank child path addresses the objective section itself. With the default path,
        // path("") gives "objective" and path("reward.xp") gives "objective.reward.xp".
        if (childPath == null || childPath.isBlank()) {
            return objectivePath;
        }
        return objectivePath + "." + childPath;
    }

    /**
     * Checks whether an objective-local path exists.
     *
     * @param childPath objective-local child path
     * @return true if the path exists
     */
    public boolean contains(String childPath) {
        return config.contains(path(childPath));
    }

    /**
     * Checks whether an objective-local path is a config section.
     *
     * @param childPath objective-local child path
     * @return true if the path is a section
     */
    public boolean isSection(String childPath) {
        // True only when the value is a section. A scalar at the same path makes this false while
        // contains() is true.
        return getSection(childPath) != null;
    }

    /**
     * Reads a string from an objective-local path.
     *
     * @param childPath objective-local child path
     * @param def default value
     * @return value or default
     */
    public String getString(String childPath, String def) {
        return config.getString(path(childPath), def);
    }

    /**
     * Reads an int from an objective-local path.
     *
     * @param childPath objective-local child path
     * @param def default value
     * @return value or default
     */
    public int getInt(String childPath, int def) {
        return config.getInt(path(childPath), def);
    }

    /**
     * Reads a long from an objective-local path.
     *
     * @param childPath objective-local child path
     * @param def default value
     * @return value or default
     */
    public long getLong(String childPath, long def) {
        return config.getLong(path(childPath), def);
    }

    /**
     * Reads a double from an objective-local path.
     *
     * @param childPath objective-local child path
     * @param def default value
     * @return value or default
     */
    public double getDouble(String childPath, double def) {
        return config.getDouble(path(childPath), def);
    }

    /**
     * Reads a boolean from an objective-local path.
     *
     * @param childPath objective-local child path
     * @param def default value
     * @return value or default
     */
    public boolean getBoolean(String childPath, boolean def) {
        return config.getBoolean(path(childPath), def);
    }

    /**
     * Reads a string list from an objective-local path.
     *
     * @param childPath objective-local child path
     * @return string list or empty list
     */
    public List<String> getStringList(String childPath) {
        return config.getStringList(path(childPath));
    }

    /**
     * Reads an objective-local configuration section.
     *
     * @param childPath objective-local child path
     * @return configuration section or null if missing
     */
    public ConfigurationSection getSection(String childPath) {
        return config.getConfigurationSection(path(childPath));
    }

    /**
     * Gets direct child keys under an objective-local section.
     *
     * @param childPath objective-local section path
     * @return child keys or an empty set
     */
    public Set<String> getKeys(String childPath) {
        ConfigurationSection section = getSection(childPath);
        return section == null ? Collections.emptySet() : section.getKeys(false);
    }

    /**
     * Reads a trimmed string list from an objective-local path, ignoring blank values.
     *
     * @param childPath objective-local child path
     * @return cleaned string list
     */
    public List<String> getCleanStringList(String childPath) {
        // Null and blank entries are dropped and the rest trimmed, e.g. [" a ", "", "b"] gives
        // ["a", "b"].
        List<String> values = new ArrayList<>();
        for (String value : getStringList(childPath)) {
            if (value != null && !value.isBlank()) {
                values.add(value.trim());
            }
        }
        return values;
    }

    /**
     * Reads a list of objective-local maps.
     *
     * @param childPath objective-local child path
     * @return raw map list or an empty list
     */
    public List<Map<String, Object>> getMapList(String childPath) {
        // The value is read raw, so anything other than a list yields an empty list. Non-map
        // elements are skipped, null keys are dropped and other keys become strings. Values are
        // stored as found.
        Object value = config.get(path(childPath));
        if (!(value instanceof List<?>)) {
            return List.of();
        }

        List<?> rawList = (List<?>) value;
        List<Map<String, Object>> output = new ArrayList<>();
        for (Object object : rawList) {
            if (!(object instanceof Map<?, ?>)) {
                continue;
            }

            Map<?, ?> rawMap = (Map<?, ?>) object;
            Map<String, Object> converted = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : rawMap.entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                converted.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            // LinkedHashMap keeps the config's key order. Each inner map and the outer list are
            // unmodifiable.
            output.add(Collections.unmodifiableMap(converted));
        }
        return Collections.unmodifiableList(output);
    }

    /**
     * Reads a list of EventForge actions from objective-local maps.
     *
     * @param childPath objective-local child path
     * @return action list or empty list
     */
    public List<EventAction> getActionList(String childPath) {
        List<Map<String, Object>> maps = getMapList(childPath);
        if (maps.isEmpty()) {
            return List.of();
        }

        List<EventAction> actions = new ArrayList<>();
        for (Map<String, Object> map : maps) {
            Object type = map.get("type");
            // A missing or blank type only warns and skips that entry. The whole map, including
            // "type", goes to the action.
            if (type == null || String.valueOf(type).isBlank()) {
                warning("Skipped action at " + path(childPath) + " because type is missing.");
                continue;
            }
            actions.add(new EventAction(String.valueOf(type), map));
        }
        return Collections.unmodifiableList(actions);
    }

    /**
     * Reads a required non-blank string and records an error when missing.
     *
     * @param childPath objective-local child path
     * @return string value or empty string
     */
    public String requireString(String childPath) {
        // Missing and blank values are both reported. The method returns "" instead of throwing,
        // so loading can go on and collect every error.
        String value = getString(childPath, "");
        if (value != null && !value.isBlank()) {
            return value;
        }
        error("Missing required string at " + path(childPath) + ".");
        return "";
    }

    /**
     * Reads a positive int and records an error when missing or invalid.
     *
     * @param childPath objective-local child path
     * @return positive value or -1
     */
    public int requirePositiveInt(String childPath) {
        // The -1 default makes a missing value, zero and negatives all take the same error path
        // and return the -1 sentinel.
        int value = getInt(childPath, -1);
        if (value <= 0) {
            error("Missing or invalid positive integer at " + path(childPath) + ".");
            return -1;
        }
        return value;
    }

    /**
     * Reads a positive double and records an error when missing or invalid.
     *
     * @param childPath objective-local child path
     * @return positive value or -1.0
     */
    public double requirePositiveDouble(String childPath) {
        // A missing value, zero and negatives all report an error and return -1.0.
        double value = getDouble(childPath, -1D);
        if (value <= 0D) {
            error("Missing or invalid positive number at " + path(childPath) + ".");
            return -1D;
        }
        return value;
    }

    /**
     * Reads a material with fallback.
     *
     * @param childPath objective-local child path
     * @param def fallback material
     * @return material or fallback
     */
    public Material getMaterial(String childPath, Material def) {
        String raw = getString(childPath, "");
        if (raw == null || raw.isBlank()) {
            return def;
        }

        // An unknown name warns and returns the fallback, which may itself be null if def is null.
        Material material = Material.matchMaterial(raw);
        if (material == null) {
            warning("Invalid material '" + raw + "' at " + path(childPath) + ". Using " + def + ".");
            return def;
        }
        return material;
    }

    /**
     * Reads an entity type with fallback.
     *
     * @param childPath objective-local child path
     * @param def fallback type
     * @return entity type or fallback
     */
    public EntityType getEntityType(String childPath, EntityType def) {
        String raw = getString(childPath, "");
        if (raw == null || raw.isBlank()) {
            return def;
        }

        try {
            // The name is upper-cased and hyphens become underscores, e.g. "cave-spider" gives
            // CAVE_SPIDER. Unknown names warn and return the fallback.
            return EntityType.valueOf(raw.toUpperCase(Locale.ROOT).replace("-", "_"));
        } catch (IllegalArgumentException exception) {
            warning("Invalid entity type '" + raw + "' at " + path(childPath) + ". Using " + def + ".");
            return def;
        }
    }

    /**
     * Reads a time value in seconds with s/m/h/d support.
     *
     * @param childPath objective-local child path
     * @param def fallback seconds
     * @return seconds or fallback
     */
    public long getTimeSeconds(String childPath, long def) {
        String raw = getString(childPath, "");
        if (raw == null || raw.isBlank()) {
            return def;
        }

        // Unparseable, zero and negative values are all treated alike: warn, then return def. def
        // itself is not checked.
        long parsed = parseTimeSeconds(raw);
        if (parsed <= 0L) {
            warning("Invalid time value '" + raw + "' at " + path(childPath) + ". Using " + def + "s.");
            return def;
        }
        return parsed;
    }

    /**
     * Reads a required time value in seconds with s/m/h/d support.
     *
     * @param childPath objective-local child path
     * @return seconds or -1
     */
    public long requireTimeSeconds(String childPath) {
        // Unlike getTimeSeconds, a missing value here is an error, and -1 is returned instead of a
        // fallback.
        String raw = getString(childPath, "");
        if (raw == null || raw.isBlank()) {
            error("Missing required time value at " + path(childPath) + ".");
            return -1L;
        }

        long parsed = parseTimeSeconds(raw);
        if (parsed <= 0L) {
            error("Invalid time value '" + raw + "' at " + path(childPath) + ".");
            return -1L;
        }
        return parsed;
    }

    /**
     * One trailing unit s, m, h or d, matched case-insensitively after trimming; no unit means
     * seconds. "90" gives 90, "2m" 120, "1h" 3600, "1d" 86400. Only the last character counts as
     * the unit, so "5ms" and "5 m" return -1. Negative numbers pass through; callers treat <= 0 as
     * invalid.
     */
    private long parseTimeSeconds(String raw) {
        String value = raw.trim().toLowerCase();
        try {
            if (value.endsWith("s")) {
                return Long.parseLong(value.substring(0, value.length() - 1));
            }
            if (value.endsWith("m")) {
                return Long.parseLong(value.substring(0, value.length() - 1)) * 60L;
            }
            if (value.endsWith("h")) {
                return Long.parseLong(value.substring(0, value.length() - 1)) * 60L * 60L;
            }
            if (value.endsWith("d")) {
                return Long.parseLong(value.substring(0, value.length() - 1)) * 60L * 60L * 24L;
            }
            return Long.parseLong(value);
        } catch (NumberFormatException exception) {
            return -1L;
        }
    }
}
