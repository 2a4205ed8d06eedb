/*
 * Carries one leaderboard row: a player's UUID and name, plus a score and rank kept exactly as
 * passed. Nothing checks that ranks are unique or ordered.
 */
package dev.peldezo.eventforge.api;

import java.util.UUID;

/**
 * Immutable leaderboard row.
 */
public final class EventScoreEntry {

    private final UUID playerUuid;
    private final String playerName;
    private final int score;
    private final int rank;

    /**
     * A null name becomes "". Score and rank are stored as given.
     */
    public EventScoreEntry(UUID playerUuid, String playerName, int score, int rank) {
        // The UUID is stored as given, null included.
        this.playerUuid = playerUuid;
        this.playerName = playerName == null ? "" : playerName;
        this.score = score;
        this.rank = rank;
    }

    public UUID getPlayerUuid() {
        return playerUuid;
    }

    public String getPlayerName() {
        return playerName;
    }

    public int getScore() {
        return score;
    }

    public int getRank() {
        return rank;
    }
}
