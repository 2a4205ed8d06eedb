package dev.peldezo.eventforge.api;

/**
 * Immutable read model of one {@code VISIT_REGIONS} target.
 */
public final class VisitRegionInfo {
    private final String id;
    private final String displayName;
    private final EventRegionInfo region;
    private final int points;
    private final long cooldownSeconds;
    private final boolean oncePerPlayer;

    /**
     * Creates a visit target.
     *
     * @param id target config id
     * @param displayName player-facing name, the id when blank
     * @param region event region to enter
     * @param points points per award, at least 0
     * @param cooldownSeconds seconds between awards for one player, at least 0
     * @param oncePerPlayer whether a player is awarded only once per run
     */
    public VisitRegionInfo(String id, String displayName, EventRegionInfo region, int points, long cooldownSeconds, boolean oncePerPlayer) {
        this.id = id == null ? "" : id;
        this.displayName = displayName == null || displayName.isBlank() ? this.id : displayName;
        this.region = region;
        this.points = Math.max(0, points);
        this.cooldownSeconds = Math.max(0L, cooldownSeconds);
        this.oncePerPlayer = oncePerPlayer;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public EventRegionInfo getRegion() {
        return region;
    }

    public int getPoints() {
        return points;
    }

    public long getCooldownSeconds() {
        return cooldownSeconds;
    }

    public boolean isOncePerPlayer() {
        return oncePerPlayer;
    }
}
