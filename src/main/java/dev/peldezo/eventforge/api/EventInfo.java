/*
 * Immutable snapshot of an event definition and whether it is running, along with its metadata,
 * variables, objectives and milestones. Each shorter constructor passes empty defaults to the next
 * longer one. Every path therefore ends in the eight-argument constructor, which replaces nulls
 * and clamps values.
 */
package dev.peldezo.eventforge.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EventInfo {

    private final String id;
    private final String displayName;
    private final int durationSeconds;
    private final boolean active;
    private final EventMetadataInfo metadata;
    private final EventVariablesInfo variables;
    private final List<EventObjectiveInfo> objectives;
    private final List<EventMilestoneInfo> milestones;

    /**
     * Supplies EventMetadataInfo.empty() and EventVariablesInfo.empty(); the later overloads add
     * empty objective and milestone lists in turn.
     */
    public EventInfo(String id, String displayName, int durationSeconds, boolean active) {
        this(id, displayName, durationSeconds, active, EventMetadataInfo.empty(), EventVariablesInfo.empty());
    }

    public EventInfo(String id, String displayName, int durationSeconds, boolean active, EventMetadataInfo metadata) {
        this(id, displayName, durationSeconds, active, metadata, EventVariablesInfo.empty());
    }

    public EventInfo(String id, String displayName, int durationSeconds, boolean active, EventMetadataInfo metadata, EventVariablesInfo variables) {
        this(id, displayName, durationSeconds, active, metadata, variables, List.of());
    }

    public EventInfo(String id, String displayName, int durationSeconds, boolean active, EventMetadataInfo metadata, EventVariablesInfo variables, List<EventObjectiveInfo> objectives) {
        this(id, displayName, durationSeconds, active, metadata, variables, objectives, List.of());
    }

    public EventInfo(String id, String displayName, int durationSeconds, boolean active, EventMetadataInfo metadata, EventVariablesInfo variables, List<EventObjectiveInfo> objectives, List<EventMilestoneInfo> milestones) {
        // A null id becomes empty, and a null or blank display name falls back to that id. An
        // event with id "race" and a blank name therefore shows as "race".
        this.id = id == null ? "" : id;
        this.displayName = displayName == null || displayName.isBlank()
            ? this.id
            : displayName;
        // Negative durations become 0, so -5 is stored as 0; zero and positive values pass through
        // unchanged.
        this.durationSeconds = Math.max(0, durationSeconds);
        this.active = active;
        this.metadata = metadata == null ? EventMetadataInfo.empty() : metadata;
        this.variables = variables == null ? EventVariablesInfo.empty() : variables;
        // The lists are copied into unmodifiable ones so the caller can't change them afterwards;
        // null gives an empty list.
        this.objectives = objectives == null ? List.of() : Collections.unmodifiableList(new ArrayList<>(objectives));
        this.milestones = milestones == null ? List.of() : Collections.unmodifiableList(new ArrayList<>(milestones));
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public boolean isActive() {
        return active;
    }

    public EventMetadataInfo getMetadata() {
        return metadata;
    }

    public EventVariablesInfo getVariables() {
        return variables;
    }

    public List<EventObjectiveInfo> getObjectives() {
        return objectives;
    }

    public List<EventMilestoneInfo> getMilestones() {
        return milestones;
    }

    public boolean hasMilestones() {
        return !milestones.isEmpty();
    }

    /**
     * True only for two or more objectives; a single objective or none gives false.
     */
    public boolean hasMultipleObjectives() {
        return objectives.size() > 1;
    }
}
