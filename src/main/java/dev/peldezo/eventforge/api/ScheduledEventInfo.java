/*
 * Holds a snapshot of one event's automatic start schedule: id, schedule type, interval, the next
 * start as epoch seconds and as a countdown, and announcement offsets, all stored as given.
 */
package dev.peldezo.eventforge.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Public scheduled event information.
 */
public final class ScheduledEventInfo {
    private final String eventId;
    private final String scheduleType;
    private final int everySeconds;
    private final long nextStartEpochSecond;
    /**
     * Fixed at construction, so this countdown does not tick down over time; it is only as current
     * as the snapshot.
     */
    private final long secondsUntilNextStart;
    private final List<Integer> announceBeforeSeconds;

    public ScheduledEventInfo(String eventId, String scheduleType, int everySeconds, long nextStartEpochSecond, long secondsUntilNextStart, List<Integer> announceBeforeSeconds) {
        this.eventId = eventId;
        this.scheduleType = scheduleType;
        this.everySeconds = everySeconds;
        this.nextStartEpochSecond = nextStartEpochSecond;
        this.secondsUntilNextStart = secondsUntilNextStart;
        // Wrapping a fresh copy keeps later edits to the caller's list out; a null list throws
        // NullPointerException.
        this.announceBeforeSeconds = Collections.unmodifiableList(new ArrayList<>(announceBeforeSeconds));
    }

    public String getEventId() {
        return eventId;
    }

    public String getScheduleType() {
        return scheduleType;
    }

    public int getEverySeconds() {
        return everySeconds;
    }

    public long getNextStartEpochSecond() {
        return nextStartEpochSecond;
    }

    public long getSecondsUntilNextStart() {
        return secondsUntilNextStart;
    }

    public List<Integer> getAnnounceBeforeSeconds() {
        return announceBeforeSeconds;
    }
}
