/*
 * Declares queue lookups by event id, answered with EventQueueInfo snapshots, plus join and leave
 * calls for a Player.
 */
package dev.peldezo.eventforge.api;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Queue management facade for other plugins.
 */
public interface EventQueueService {

    boolean isQueueActive();

    Optional<EventQueueInfo> getFirstQueue();

    /**
     * EventQueueInfo trims and lowercases its event id, so ids read back from snapshots are
     * normalized.
     */
    Optional<EventQueueInfo> getQueue(String eventId);

    List<EventQueueInfo> getQueues();

    List<String> getQueuedEventIds();

    boolean isPlayerQueued(UUID playerId, String eventId);

    boolean joinQueue(Player player, String eventId);

    boolean leaveQueue(Player player, String eventId);
}
