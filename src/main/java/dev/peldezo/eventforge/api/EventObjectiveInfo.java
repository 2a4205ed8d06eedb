package dev.peldezo.eventforge.api;

/**
 * Immutable information about one event objective.
 */
public final class EventObjectiveInfo {

    private final String id;
    private final String type;
    private final String displayName;
    private final double weight;
    private final boolean primary;

    /**
     * Creates objective info.
     *
     * @param id objective id
     * @param type objective type
     * @param displayName objective display name
     * @param weight objective weight
     * @param primary whether this id maps to the primary objective
     */
    public EventObjectiveInfo(String id, String type, String displayName, double weight, boolean primary) {
        // Null text fields become empty strings, so the getters never return null.
        this.id = id == null ? "" : id;
        this.type = type == null ? "" : type;
        this.displayName = displayName == null ? "" : displayName;
        // Weight is stored as given, with no range or NaN check.
        this.weight = weight;
        this.primary = primary;
    }

    /**
     * Gets the objective id.
     *
     * @return objective id
     */
    public String getId() {
        return id;
    }

    /**
     * Gets the objective type id.
     *
     * @return objective type id
     */
    public String getType() {
        return type;
    }

    /**
     * Gets the objective display name.
     *
     * @return objective display name
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Gets the objective score weight.
     *
     * @return objective weight
     */
    public double getWeight() {
        return weight;
    }

    /**
     * Checks if this id maps to the primary objective.
     *
     * @return true if this id maps to the primary objective
     */
    public boolean isPrimary() {
        return primary;
    }
}
