/*
 * Reports a player casting or changing a vote, with the new and previous event ids. The
 * constructor stores null ids as empty strings, so isChangedVote can compare them without null
 * checks.
 */
package dev.peldezo.eventforge.api.event;

import dev.peldezo.eventforge.api.EventVoteInfo;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Called when a player casts or changes their vote.
 */
public final class EventForgeVoteCastEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();

    private final EventVoteInfo voteInfo;
    private final Player player;
    private final String eventId;
    private final String previousEventId;

    public EventForgeVoteCastEvent(EventVoteInfo voteInfo,
                                   Player player,
                                   String eventId,
                                   String previousEventId) {
        this.voteInfo = voteInfo;
        this.player = player;
        // Both ids are normalised from null to an empty string here. This is why isChangedVote can
        // call isBlank and equalsIgnoreCase safely.
        this.eventId = eventId == null ? "" : eventId;
        this.previousEventId = previousEventId == null ? "" : previousEventId;
    }

    public EventVoteInfo getVoteInfo() {
        return voteInfo;
    }

    public Player getPlayer() {
        return player;
    }

    public String getEventId() {
        return eventId;
    }

    public String getPreviousEventId() {
        return previousEventId;
    }

    /**
     * A blank previous id means a first vote, which gives false. "pvp" to "PVP" also gives false
     * because the comparison ignores case. "pvp" to "race" gives true.
     */
    public boolean isChangedVote() {
        return !previousEventId.isBlank() && !previousEventId.equalsIgnoreCase(eventId);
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
