package dev.peldezo.eventforge.api;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.bukkit.OfflinePlayer;

/**
 * Public statistics read service.
 */
public interface StatsService {

    /**
     * Returns aggregate statistics for a player.
     *
     * @param uuid player UUID
     * @return optional aggregate player statistics
     */
    Optional<PlayerStatsInfo> getPlayerStats(UUID uuid);

    /**
     * Returns aggregate statistics for a player.
     *
     * @param player offline player
     * @return optional aggregate player statistics
     */
    Optional<PlayerStatsInfo> getPlayerStats(OfflinePlayer player);

    /**
     * Returns event-specific statistics for a player.
     *
     * @param uuid player UUID
     * @param eventId event id
     * @return optional event-specific player statistics
     */
    Optional<PlayerEventStatsInfo> getPlayerEventStats(UUID uuid, String eventId);

    /**
     * Returns all aggregate player statistics.
     *
     * @return player statistics collection
     */
    Set<PlayerStatsInfo> getAllPlayerStats();

    /**
     * Returns event history.
     *
     * @return event history list
     */
    List<EventHistoryInfo> getEventHistory();

    /**
     * Returns recent event history.
     *
     * @param limit maximum result count
     * @return event history list
     */
    List<EventHistoryInfo> getRecentEventHistory(int limit);

    /**
     * Returns the tracked player count.
     *
     * @return tracked player statistics entry count
     */
    int getTrackedPlayerCount();

    /**
     * Returns the event history entry count.
     *
     * @return event history entry count
     */
    int getHistoryCount();
}
