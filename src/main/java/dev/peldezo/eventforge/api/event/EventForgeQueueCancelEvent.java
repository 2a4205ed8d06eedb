/*
 * Reports that an event queue was cancelled, with the queue snapshot and a reason text. A null
 * reason is stored as an empty string.
 */
package dev.peldezo.eventforge.api.event;

import dev.peldezo.eventforge.api.EventQueueInfo;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Called when an event queue is cancelled.
 */
public final class EventForgeQueueCancelEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();

    private final EventQueueInfo queueInfo;
    private final String reason;

    public EventForgeQueueCancelEvent(EventQueueInfo queueInfo, String reason) {
        this.queueInfo = queueInfo;
        // Normalising null to an empty string lets listeners call string methods on getReason
        // without a null check.
        this.reason = reason == null ? "" : reason;
    }

    public EventQueueInfo getQueueInfo() {
        return queueInfo;
    }

    public String getReason() {
        return reason;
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
