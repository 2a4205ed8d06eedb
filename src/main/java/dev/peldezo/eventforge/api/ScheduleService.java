package dev.peldezo.eventforge.api;

import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Public read service for automatic event starts.
 */
public interface ScheduleService {

    /**
     * Returns scheduled event read models.
     *
     * @return scheduled event information collection
     */
    Set<ScheduledEventInfo> getScheduledEvents();

    /**
     * Returns scheduled event ids.
     *
     * @return scheduled event id set
     */
    Set<String> getScheduledEventIds();

    /**
     * Returns scheduled event information by id.
     *
     * @param eventId event id
     * @return scheduled event information
     */
    Optional<ScheduledEventInfo> getScheduledEvent(String eventId);

    /**
     * Returns whether an event is scheduled.
     *
     * @param eventId event id
     * @return whether the event is scheduled
     */
    boolean isScheduled(String eventId);

    /**
     * Returns the next upcoming automatic schedule.
     *
     * @return next scheduled event information
     */
    Optional<ScheduledEventInfo> getNextScheduledEvent();

    /**
     * Returns upcoming automatic schedules.
     *
     * @param limit maximum result count
     * @return scheduled event information list
     */
    List<ScheduledEventInfo> getUpcomingEvents(int limit);

    /**
     * Returns absolute UNIX epoch seconds for the next automatic start of an event.
     *
     * @param eventId event id
     * @return absolute UNIX epoch seconds when available
     */
    Optional<Long> getNextStartEpochSecond(String eventId);

    /**
     * Returns relative seconds until the next automatic start of an event.
     *
     * @param eventId event id
     * @return relative countdown seconds until next start
     */
    Optional<Long> getSecondsUntilNextStart(String eventId);

    /**
     * Returns the scheduled event count.
     *
     * @return scheduled event count
     */
    int getScheduledEventCount();
}
