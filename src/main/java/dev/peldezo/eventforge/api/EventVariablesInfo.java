package dev.peldezo.eventforge.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * Immutable variable snapshot.
 */
public final class EventVariablesInfo {

    private final Map<String, String> variables;

    /**
     * Creates a variables snapshot.
     *
     * @param variables variable values
     */
    public EventVariablesInfo(Map<String, String> variables) {
        // The insertion-ordered copy keeps later changes to the caller's map out of the snapshot.
        // Keys are stored as given, not normalized, so getVariable only finds entries whose keys
        // are already normalized. A stored "Player-Name" is never found, because lookups use
        // "player_name".
        this.variables = Collections.unmodifiableMap(new LinkedHashMap<>(variables == null ? Map.of() : variables));
    }

    /**
     * Creates an empty variables snapshot.
     *
     * @return empty variables snapshot
     */
    public static EventVariablesInfo empty() {
        return new EventVariablesInfo(Map.of());
    }

    /**
     * @return immutable variable values
     */
    public Map<String, String> getVariables() {
        return variables;
    }

    /**
     * Resolves a variable key using EventForge's key normalization.
     *
     * @param key variable key
     * @return value if present
     */
    public Optional<String> getVariable(String key) {
        // A null or blank key is checked first because normalizeKey would throw on null.
        if (key == null || key.isBlank()) {
            return Optional.empty();
        }
        return Optional.ofNullable(variables.get(normalizeKey(key)));
    }

    /**
     * Resolves a variable value.
     *
     * @param key variable key
     * @param fallback fallback value
     * @return resolved value or fallback
     */
    public String getVariable(String key, String fallback) {
        return getVariable(key).orElse(fallback);
    }

    /**
     * Checks whether a variable exists.
     *
     * @param key variable key
     * @return true if present
     */
    public boolean hasVariable(String key) {
        return getVariable(key).isPresent();
    }

    public boolean isEmpty() {
        return variables.isEmpty();
    }

    public int size() {
        return variables.size();
    }

    /**
     * Normalizes a placeholder variable key.
     *
     * @param key raw key
     * @return normalized key
     */
    public static String normalizeKey(String key) {
        // Trims, lowercases and turns hyphens into underscores, e.g. " Top-Score " gives
        // "top_score". A null key throws.
        return key.trim().toLowerCase(Locale.ROOT).replace("-", "_");
    }
}
