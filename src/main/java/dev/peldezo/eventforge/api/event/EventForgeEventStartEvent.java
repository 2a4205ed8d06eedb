/*
 * Gives Bukkit listeners the event definition and its objective session when an event starts.
 * Nothing is copied, and the shortcut getters read eventInfo each time. One static handler list
 * serves every instance.
 */
package dev.peldezo.eventforge.api.event;

import dev.peldezo.eventforge.api.EventInfo;
import dev.peldezo.eventforge.api.EventObjectiveSession;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Called when an event starts.
 */
public final class EventForgeEventStartEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();

    private final EventInfo eventInfo;
    private final EventObjectiveSession session;

    public EventForgeEventStartEvent(EventInfo eventInfo, EventObjectiveSession session) {
        this.eventInfo = eventInfo;
        this.session = session;
    }

    public EventInfo getEventInfo() {
        return eventInfo;
    }

    public EventObjectiveSession getSession() {
        return session;
    }

    /**
     * This getter, getEventDisplayName and getDurationSeconds delegate to eventInfo, which is not
     * null-checked, so a null event info makes them throw NullPointerException.
     */
    public String getEventId() {
        return eventInfo.getId();
    }

    public String getEventDisplayName() {
        return eventInfo.getDisplayName();
    }

    public int getDurationSeconds() {
        return eventInfo.getDurationSeconds();
    }

    @NotNull
    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    /**
     * Bukkit calls this static method by reflection when it registers listeners, so it must hand
     * back the same list that getHandlers returns.
     */
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
