package dev.peldezo.eventforge.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Immutable configured action: its type and every value of its config map, the type included.
 */
public final class EventAction {

    private final String type;
    private final Map<String, Object> values;

    /**
     * The type is trimmed; a null type becomes "". The values are copied in their config order, so
     * later changes to the caller's map do not show here.
     */
    public EventAction(String type, Map<String, Object> values) {
        this.type = type == null ? "" : type.trim();
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values == null ? Map.of() : values));
    }

    /**
     * @return action type as configured; ActionRegistry matches it case-insensitively
     */
    public String getType() {
        return type;
    }

    /**
     * @return immutable config values
     */
    public Map<String, Object> getValues() {
        return values;
    }
}
