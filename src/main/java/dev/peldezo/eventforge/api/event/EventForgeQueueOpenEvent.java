/*
 * Reports that an event queue was opened, with the queue snapshot and the command sender that
 * opened it. Both values are stored as given.
 */
package dev.peldezo.eventforge.api.event;

import dev.peldezo.eventforge.api.EventQueueInfo;

import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Called when an event queue is opened.
 */
public final class EventForgeQueueOpenEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();

    private final EventQueueInfo queueInfo;
    /**
     * No null check is made; the value is whatever sender the firing code passes.
     */
    private final CommandSender sender;

    public EventForgeQueueOpenEvent(EventQueueInfo queueInfo, CommandSender sender) {
        this.queueInfo = queueInfo;
        this.sender = sender;
    }

    public EventQueueInfo getQueueInfo() {
        return queueInfo;
    }

    public CommandSender getSender() {
        return sender;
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
