/*
 * Reports the result of a reload to listeners: the sender who triggered it and five counters from
 * the reload. Every value is fixed at construction and stored exactly as passed. The counters have
 * no range checks, so any int, negatives included, comes through unchanged.
 */
package dev.peldezo.eventforge.api.event;

import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Called after EventForge has been reloaded.
 */
public final class EventForgeReloadEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();

    /**
     * Stored without a null check; it is the sender given by the code that fires the event.
     */
    private final CommandSender sender;
    private final int loadedEvents;
    private final int validationWarnings;
    private final int validationErrors;
    private final int scheduledEvents;
    private final int registeredObjectives;

    /**
     * The five counters are all positional ints, so swapping two of them still compiles. Keep the
     * order loaded events, warnings, errors, scheduled events, objectives.
     */
    public EventForgeReloadEvent(CommandSender sender,
                                 int loadedEvents,
                                 int validationWarnings,
                                 int validationErrors,
                                 int scheduledEvents,
                                 int registeredObjectives) {
        this.sender = sender;
        this.loadedEvents = loadedEvents;
        this.validationWarnings = validationWarnings;
        this.validationErrors = validationErrors;
        this.scheduledEvents = scheduledEvents;
        this.registeredObjectives = registeredObjectives;
    }

    public CommandSender getSender() {
        return sender;
    }

    public int getLoadedEvents() {
        return loadedEvents;
    }

    public int getValidationWarnings() {
        return validationWarnings;
    }

    public int getValidationErrors() {
        return validationErrors;
    }

    public int getScheduledEvents() {
        return scheduledEvents;
    }

    public int getRegisteredObjectives() {
        return registeredObjectives;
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
