package dev.peldezo.eventforge.api;

/**
 * Immutable result from a start precheck.
 */
public final class EventStartCheckResult {

    private final boolean canStart;
    private final String eventId;
    private final String reason;

    /**
     * The constructor is private, so results come only from passed() and failed(). Null id and
     * reason become "", so a passing result always has an empty reason.
     */
    private EventStartCheckResult(boolean canStart, String eventId, String reason) {
        this.canStart = canStart;
        this.eventId = eventId == null ? "" : eventId;
        this.reason = reason == null ? "" : reason;
    }

    /**
     * Creates a passing start check result.
     *
     * @param eventId event id
     * @return passing result
     */
    public static EventStartCheckResult passed(String eventId) {
        return new EventStartCheckResult(true, eventId, "");
    }

    /**
     * Creates a failing start check result.
     *
     * @param eventId event id
     * @param reason failure reason
     * @return failing result
     */
    public static EventStartCheckResult failed(String eventId, String reason) {
        return new EventStartCheckResult(false, eventId, reason);
    }

    /**
     * @return true if the event can start
     */
    public boolean canStart() {
        return canStart;
    }

    /**
     * @return true if the event can start
     */
    public boolean hasPassed() {
        // hasPassed is the same as canStart, and hasFailed is its negation.
        return canStart;
    }

    /**
     * @return true if the start check failed
     */
    public boolean hasFailed() {
        return !canStart;
    }

    public String getEventId() {
        return eventId;
    }

    public String getReason() {
        return reason;
    }
}
