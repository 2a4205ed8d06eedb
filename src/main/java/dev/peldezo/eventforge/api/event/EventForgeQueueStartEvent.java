/*
 * Reports that an event queue has started, carrying only the queue snapshot. Listeners register
 * through the static handler list.
 */
package dev.peldezo.eventforge.api.event;

import dev.peldezo.eventforge.api.EventQueueInfo;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Called when an event queue starts.
 */
public final class EventForgeQueueStartEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();

    private final EventQueueInfo queueInfo;

    public EventForgeQueueStartEvent(EventQueueInfo queueInfo) {
        this.queueInfo = queueInfo;
    }

    public EventQueueInfo getQueueInfo() {
        return queueInfo;
    }

    @NotNull
    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    /**
     * Bukkit resolves this static method by reflection when a listener registers, so it must
     * return the same list as getHandlers.
     */
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
