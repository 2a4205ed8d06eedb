package dev.peldezo.eventforge.api;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Immutable snapshot of one EventForge queue.
 */
public final class EventQueueInfo {

    private final String eventId;
    private final String eventDisplayName;
    private final long openedAtEpochSecond;
    private final long closesAtEpochSecond;
    private final long secondsLeft;
    private final int joinedCount;
    private final int minPlayers;
    private final int maxPlayers;
    private final boolean leaveBeforeStartAllowed;
    private final boolean lobbyEnabled;
    private final boolean closed;
    private final boolean expired;
    private final Set<UUID> joinedPlayerIds;

    /**
     * Creates a queue snapshot.
     *
     * @param eventId                    event id
     * @param eventDisplayName           event display name
     * @param openedAtEpochSecond        queue opened time
     * @param closesAtEpochSecond        queue close time
     * @param secondsLeft                seconds until queue close
     * @param joinedCount                queued player count
     * @param minPlayers                 required minimum players
     * @param maxPlayers                 maximum players, or 0 for unlimited
     * @param leaveBeforeStartAllowed    true if players may leave before start
     * @param lobbyEnabled               true if lobby is enabled
     * @param closed                     true if queue has closed
     * @param expired                    true if queue time has expired
     * @param joinedPlayerIds            joined player ids
     */
    public EventQueueInfo(
            String eventId,
            String eventDisplayName,
            long openedAtEpochSecond,
            long closesAtEpochSecond,
            long secondsLeft,
            int joinedCount,
            int minPlayers,
            int maxPlayers,
            boolean leaveBeforeStartAllowed,
            boolean lobbyEnabled,
            boolean closed,
            boolean expired,
            Set<UUID> joinedPlayerIds
    ) {
        // The id is trimmed and lowercased with Locale.ROOT, so it does not depend on the server
        // locale; a blank id becomes "". A blank display name falls back to this normalized id.
        this.eventId = eventId == null || eventId.isBlank() ? "" : eventId.trim().toLowerCase(Locale.ROOT);
        this.eventDisplayName = eventDisplayName == null || eventDisplayName.isBlank()
                ? this.eventId
                : eventDisplayName;
        // Clamps keep times ordered: opened is at least 0 and closes is never earlier. For
        // example, opened 100 with closes 50 stores closes 100. Counts and seconds left are also
        // floored at 0.
        this.openedAtEpochSecond = Math.max(0L, openedAtEpochSecond);
        this.closesAtEpochSecond = Math.max(this.openedAtEpochSecond, closesAtEpochSecond);
        this.secondsLeft = Math.max(0L, secondsLeft);
        this.joinedCount = Math.max(0, joinedCount);
        this.minPlayers = Math.max(0, minPlayers);
        // Zero means unlimited, and negative input is clamped to 0, so it is unlimited too.
        this.maxPlayers = Math.max(0, maxPlayers);
        this.leaveBeforeStartAllowed = leaveBeforeStartAllowed;
        this.lobbyEnabled = lobbyEnabled;
        this.closed = closed;
        this.expired = expired;
        // The ids are copied into an insertion-ordered set with nulls dropped, so later changes to
        // the caller's set do not show here. joinedCount is stored separately and is not checked
        // against this set's size.
        Set<UUID> safeJoinedPlayers = new LinkedHashSet<>();
        if (joinedPlayerIds != null) {
            for (UUID playerId : joinedPlayerIds) {
                if (playerId != null) {
                    safeJoinedPlayers.add(playerId);
                }
            }
        }
        this.joinedPlayerIds = Collections.unmodifiableSet(safeJoinedPlayers);
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventDisplayName() {
        return eventDisplayName;
    }

    public long getOpenedAtEpochSecond() {
        return openedAtEpochSecond;
    }

    public long getClosesAtEpochSecond() {
        return closesAtEpochSecond;
    }

    public long getSecondsLeft() {
        return secondsLeft;
    }

    public int getJoinedCount() {
        return joinedCount;
    }

    public int getMinPlayers() {
        return minPlayers;
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }

    /**
     * @return true if the queue has a maximum player limit
     */
    public boolean hasMaxPlayers() {
        return maxPlayers > 0;
    }

    public boolean isLeaveBeforeStartAllowed() {
        return leaveBeforeStartAllowed;
    }

    public boolean isLobbyEnabled() {
        return lobbyEnabled;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean hasExpired() {
        return expired;
    }

    /**
     * @return true if the queue has reached its minimum player count
     */
    public boolean hasEnoughPlayers() {
        // A minimum of 0 is always met.
        return joinedCount >= minPlayers;
    }

    public Set<UUID> getJoinedPlayerIds() {
        return joinedPlayerIds;
    }

    public boolean isJoined(UUID playerId) {
        return playerId != null && joinedPlayerIds.contains(playerId);
    }
}
