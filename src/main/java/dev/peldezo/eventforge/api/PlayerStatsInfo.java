/*
 * Holds one player's aggregate statistics and a per-event breakdown of PlayerEventStatsInfo values
 * keyed by event id; the totals are stored as given and the map is copied once here.
 */
package dev.peldezo.eventforge.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Public aggregate statistics for one player.
 */
public final class PlayerStatsInfo {
    private final UUID uuid;
    private final String name;
    private final int eventsPlayed;
    private final int wins;
    private final int totalScore;
    private final int bestScore;
    private final Map<String, PlayerEventStatsInfo> eventStats;

    public PlayerStatsInfo(UUID uuid, String name, int eventsPlayed, int wins, int totalScore, int bestScore, Map<String, PlayerEventStatsInfo> eventStats) {
        this.uuid = uuid;
        this.name = name;
        this.eventsPlayed = eventsPlayed;
        this.wins = wins;
        this.totalScore = totalScore;
        this.bestScore = bestScore;
        // Copying into a LinkedHashMap keeps insertion order and stops later edits to the caller's
        // map showing here; a null map throws NullPointerException.
        this.eventStats = Collections.unmodifiableMap(new LinkedHashMap<>(eventStats));
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public int getEventsPlayed() {
        return eventsPlayed;
    }

    public int getWins() {
        return wins;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public int getBestScore() {
        return bestScore;
    }

    public Map<String, PlayerEventStatsInfo> getEventStats() {
        return eventStats;
    }

    /**
     * Lowercases the id with Locale.ROOT before lookup, so only lowercase keys match, e.g. "PvP"
     * looks up "pvp"; returns null for a null id or no entry.
     */
    public PlayerEventStatsInfo getEventStats(String eventId) {
        if (eventId == null) {
            return null;
        }
        return eventStats.get(eventId.toLowerCase(Locale.ROOT));
    }
}
