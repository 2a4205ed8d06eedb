package dev.peldezo.eventforge.api;

import java.util.UUID;

/**
 * Immutable winner entry of one finished event.
 */
public final class EventWinnerInfo {

    private final UUID playerUuid;
    private final String playerName;
    private final int score;
    private final int position;

    /**
     * A null name becomes "". Score and position are stored as given; position 1 is the winner.
     */
    public EventWinnerInfo(UUID playerUuid, String playerName, int score, int position) {
        this.playerUuid = playerUuid;
        this.playerName = playerName == null ? "" : playerName;
        this.score = score;
        this.position = position;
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

    public int getPosition() {
        return position;
    }
}
