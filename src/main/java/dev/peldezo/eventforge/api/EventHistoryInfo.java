/*
 * Immutable record of one finished event run: its id and display name, when it ended, how many
 * took part and who won.
 */
package dev.peldezo.eventforge.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EventHistoryInfo {

    private final String eventId;
    private final String eventDisplayName;
    private final long endedAt;
    private final int participants;
    private final List<EventWinnerInfo> winners;

    public EventHistoryInfo(
        String eventId,
        String eventDisplayName,
        long endedAt,
        int participants,
        List<EventWinnerInfo> winners
    ) {
        // Unlike EventInfo, the id, the name and the counts are stored as given, with no defaults
        // or clamping.
        this.eventId = eventId;
        this.eventDisplayName = eventDisplayName;
        this.endedAt = endedAt;
        this.participants = participants;
        // The winners are copied into an unmodifiable list; a null list throws
        // NullPointerException from the ArrayList constructor.
        this.winners = Collections.unmodifiableList(new ArrayList<>(winners));
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventDisplayName() {
        return eventDisplayName;
    }

    public long getEndedAt() {
        return endedAt;
    }

    public int getParticipants() {
        return participants;
    }

    public List<EventWinnerInfo> getWinners() {
        return winners;
    }
}
