/*
 * Holds one player's statistics for a single event as a value object: the constructor stores each
 * argument unchanged and the getters return them as stored.
 */
package dev.peldezo.eventforge.api;

/**
 * Public per-event statistics for one player.
 */
public final class PlayerEventStatsInfo {
    private final String eventId;
    private final int played;
    private final int wins;
    private final int totalScore;
    private final int bestScore;

    /**
     * No argument is checked or clamped, so a null event id or negative counts pass straight
     * through; callers set the ranges.
     */
    public PlayerEventStatsInfo(String eventId, int played, int wins, int totalScore, int bestScore) {
        this.eventId = eventId;
        this.played = played;
        this.wins = wins;
        this.totalScore = totalScore;
        this.bestScore = bestScore;
    }

    public String getEventId() {
        return eventId;
    }

    public int getPlayed() {
        return played;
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
}
