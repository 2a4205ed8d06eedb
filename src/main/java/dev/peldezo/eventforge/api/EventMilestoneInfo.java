/*
 * Immutable milestone: an id, a display name, a threshold of at least 1, a once-per-player flag
 * and a list of actions.
 */
package dev.peldezo.eventforge.api;

import java.util.List;

public final class EventMilestoneInfo {

    private final String id;
    private final String displayName;
    private final int threshold;
    private final boolean oncePerPlayer;
    private final List<EventAction> actions;

    public EventMilestoneInfo(String id, String displayName, int threshold, boolean oncePerPlayer, List<EventAction> actions) {
        // A missing id is derived from the clamped threshold, so a threshold of 25 gives
        // "milestone_25" and a threshold of 0 or -4 gives "milestone_1".
        this.id = id == null || id.isBlank() ? "milestone_" + Math.max(1, threshold) : id;
        this.displayName = displayName == null || displayName.isBlank() ? this.id : displayName;
        this.threshold = Math.max(1, threshold);
        this.oncePerPlayer = oncePerPlayer;
        // List.copyOf yields an unmodifiable copy and rejects null elements; a null list becomes
        // empty.
        this.actions = actions == null ? List.of() : List.copyOf(actions);
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getThreshold() {
        return threshold;
    }

    public boolean isOncePerPlayer() {
        return oncePerPlayer;
    }

    public List<EventAction> getActions() {
        return actions;
    }

    public boolean hasActions() {
        return !actions.isEmpty();
    }
}
