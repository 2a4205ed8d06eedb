/*
 * Reports the end of the active vote: the winning id, a tie flag, and whether an automatic start
 * was attempted and whether it succeeded. A null winner id is stored as an empty string, and
 * hasWinner is derived from that.
 */
package dev.peldezo.eventforge.api.event;

import dev.peldezo.eventforge.api.EventVoteInfo;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Called when the active vote ends.
 */
public final class EventForgeVoteEndEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();

    private final EventVoteInfo voteInfo;
    private final String winnerId;
    private final boolean tied;
    /**
     * These two flags are set independently by the caller. Nothing here forces succeeded to be
     * false when no attempt was made.
     */
    private final boolean autoStartAttempted;
    private final boolean autoStartSucceeded;

    public EventForgeVoteEndEvent(EventVoteInfo voteInfo,
                                  String winnerId,
                                  boolean tied,
                                  boolean autoStartAttempted,
                                  boolean autoStartSucceeded) {
        this.voteInfo = voteInfo;
        // Normalising null to an empty string keeps hasWinner and getWinnerId free of null checks.
        this.winnerId = winnerId == null ? "" : winnerId;
        this.tied = tied;
        this.autoStartAttempted = autoStartAttempted;
        this.autoStartSucceeded = autoStartSucceeded;
    }

    public EventVoteInfo getVoteInfo() {
        return voteInfo;
    }

    public String getWinnerId() {
        return winnerId;
    }

    /**
     * Computed from the winner id alone, not from the tied flag. A null, "" or "   " winner gives
     * false; "race" gives true.
     */
    public boolean hasWinner() {
        return !winnerId.isBlank();
    }

    public boolean isTied() {
        return tied;
    }

    public boolean wasAutoStartAttempted() {
        return autoStartAttempted;
    }

    public boolean wasAutoStartSucceeded() {
        return autoStartSucceeded;
    }

    @NotNull
    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
