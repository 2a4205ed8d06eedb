/*
 * Reports a player's score crossing a milestone, with the old and new scores, and lets listeners
 * cancel it through Bukkit's Cancellable flag. The constructor swaps a null event info or a null
 * milestone for a placeholder object. This keeps the id, name and milestone getters from throwing.
 * All values are fixed at construction except the cancelled flag.
 */
package dev.peldezo.eventforge.api.event;

import dev.peldezo.eventforge.api.EventInfo;
import dev.peldezo.eventforge.api.EventMilestoneInfo;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Called when a player's score reaches a milestone.
 */
public final class EventForgePlayerMilestoneEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();

    private final EventInfo eventInfo;
    private final Player player;
    private final EventMilestoneInfo milestone;
    private final int oldScore;
    private final int newScore;
    /**
     * Starts false; only setCancelled changes it.
     */
    private boolean cancelled;

    public EventForgePlayerMilestoneEvent(EventInfo eventInfo,
                                          Player player,
                                          EventMilestoneInfo milestone,
                                          int oldScore,
                                          int newScore) {
        // A null event info becomes a placeholder, so getEventId and getEventDisplayName still
        // return values instead of throwing.
        this.eventInfo = eventInfo == null ? new EventInfo("", "", 0, false) : eventInfo;
        this.player = player;
        // A null milestone becomes a fixed placeholder, so getMilestone never returns null. The
        // player field has no such fallback.
        this.milestone = milestone == null
                ? new EventMilestoneInfo("unknown", "Unknown", 1, true, List.of())
                : milestone;
        this.oldScore = oldScore;
        this.newScore = newScore;
    }

    public EventInfo getEventInfo() {
        return eventInfo;
    }

    public Player getPlayer() {
        return player;
    }

    public EventMilestoneInfo getMilestone() {
        return milestone;
    }

    public String getEventId() {
        return eventInfo.getId();
    }

    public String getEventDisplayName() {
        return eventInfo.getDisplayName();
    }

    public int getOldScore() {
        return oldScore;
    }

    public int getNewScore() {
        return newScore;
    }

    /**
     * Derived on each call and not stored. For example, old score 8 and new score 12 give 4. A
     * drop from 12 to 8 gives -4.
     */
    public int getScoreChange() {
        return newScore - oldScore;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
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
