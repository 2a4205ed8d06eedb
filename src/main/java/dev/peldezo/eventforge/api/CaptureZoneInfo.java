package dev.peldezo.eventforge.api;

import java.util.List;

/**
 * Immutable read model of one {@code CAPTURE_ZONE} zone.
 */
public final class CaptureZoneInfo {
    private final String id;
    private final String displayName;
    private final EventRegionInfo region;
    private final int points;
    private final long pointsEverySeconds;
    private final List<EventAction> contestedActions;
    private final ZoneRenderInfo render;

    /**
     * Creates a zone read model.
     *
     * @param id zone config id
     * @param displayName player-facing name, the id when blank
     * @param region event region the zone covers
     * @param points points per award, at least 0
     * @param pointsEverySeconds seconds between awards, at least 1
     * @param contestedActions actions run for each player in a contested zone
     * @param render particle outline settings, disabled when null
     */
    public CaptureZoneInfo(String id, String displayName, EventRegionInfo region, int points, long pointsEverySeconds, List<EventAction> contestedActions, ZoneRenderInfo render) {
        this.id = id == null ? "" : id;
        this.displayName = displayName == null || displayName.isBlank() ? this.id : displayName;
        this.region = region;
        this.points = Math.max(0, points);
        this.pointsEverySeconds = Math.max(1L, pointsEverySeconds);
        this.contestedActions = contestedActions == null ? List.of() : List.copyOf(contestedActions);
        this.render = render == null ? ZoneRenderInfo.disabled() : render;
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

    public long getPointsEverySeconds() {
        return pointsEverySeconds;
    }

    public List<EventAction> getContestedActions() {
        return contestedActions;
    }

    public ZoneRenderInfo getRender() {
        return render;
    }
}
