/*
 * Reports that a scheduled vote was skipped, with the vote info, a reason from
 * ScheduledVoteSkipReason and a message. The constructor replaces null inputs, so the reason and
 * message getters always return non-null values.
 */
package dev.peldezo.eventforge.api.event;

import dev.peldezo.eventforge.api.ScheduledVoteInfo;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Called when a scheduled vote is skipped.
 */
public final class EventForgeScheduledVoteSkipEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();

    private final ScheduledVoteInfo scheduledVoteInfo;
    private final ScheduledVoteSkipReason reason;
    private final String message;

    public EventForgeScheduledVoteSkipEvent(ScheduledVoteInfo scheduledVoteInfo,
                                            ScheduledVoteSkipReason reason,
                                            String message) {
        this.scheduledVoteInfo = scheduledVoteInfo;
        // A null reason falls back to INVALID_CONFIG, so listeners can switch on getReason without
        // a null case.
        this.reason = reason == null ? ScheduledVoteSkipReason.INVALID_CONFIG : reason;
        // A null message becomes an empty string; scheduledVoteInfo gets no such fallback.
        this.message = message == null ? "" : message;
    }

    public ScheduledVoteInfo getScheduledVoteInfo() {
        return scheduledVoteInfo;
    }

    public ScheduledVoteSkipReason getReason() {
        return reason;
    }

    public String getMessage() {
        return message;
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
