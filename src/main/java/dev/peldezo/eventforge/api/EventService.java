package dev.peldezo.eventforge.api;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Main EventForge facade for other plugins.
 */
public interface EventService {

    /**
     * @param eventId event id
     * @return whether the event id is registered
     */
    boolean isEventLoaded(String eventId);

    /**
     * @param eventId event id
     * @return whether the event objective session is active
     */
    boolean isEventActive(String eventId);

    /**
     * @param eventId event id
     * @return whether the event is currently on cooldown
     */
    boolean isEventOnCooldown(String eventId);

    /**
     * @param eventId event id
     * @return remaining cooldown seconds
     */
    Optional<Long> getEventCooldownRemainingSeconds(String eventId);

    /**
     * @param eventId event id
     * @return epoch second when cooldown ends
     */
    Optional<Long> getEventCooldownEndEpochSecond(String eventId);

    /**
     * Clears an event cooldown.
     *
     * @param eventId event id
     * @return true if the cooldown was cleared
     */
    boolean clearEventCooldown(String eventId);

    /**
     * @return registered event ids
     */
    Set<String> getLoadedEventIds();

    /**
     * @return active event ids
     */
    Set<String> getActiveEventIds();

    int getLoadedEventCount();

    int getActiveEventCount();

    Optional<EventInfo> getEventInfo(String eventId);

    Set<EventInfo> getLoadedEvents();

    Set<EventInfo> getActiveEvents();

    Set<EventInfo> getEventsByCategory(String category);

    Set<EventInfo> getEventsWithTag(String tag);

    Set<EventInfo> getEventsByDifficulty(String difficulty);

    /**
     * Unlike canStartEvent, this result also carries a failure reason for display.
     */
    EventStartCheckResult getStartCheckResult(String eventId);

    boolean canStartEvent(String eventId);

    /**
     * @param eventId event id
     * @return active objective session
     */
    Optional<EventObjectiveSession> getActiveSession(String eventId);

    Optional<String> getEventDisplayName(String eventId);

    Optional<Integer> getEventDurationSeconds(String eventId);

    Optional<Long> getActiveEventSecondsRemaining(String eventId);

    Optional<Long> getActiveEventElapsedSeconds(String eventId);

    /**
     * Optional here separates "no value" from a count of 0; hasParticipants gives only the
     * boolean.
     */
    Optional<Integer> getParticipantCount(String eventId);

    boolean hasParticipants(String eventId);

    /**
     * Start and stop have overloads with and without a CommandSender initiator.
     */
    boolean startEvent(String eventId);

    boolean startEvent(String eventId, CommandSender initiator);

    boolean stopEvent(String eventId);

    boolean stopEvent(String eventId, CommandSender initiator);

    /**
     * Finishes an active event immediately.
     *
     * @param eventId event id
     * @return true if the event was finished
     */
    boolean finishEvent(String eventId);

    /**
     * Reloads event definitions.
     *
     * @return true if reload completed
     */
    boolean reloadEvents();

    /**
     * Stops all active events.
     *
     * @return number of stopped events
     */
    int stopAllEvents();

    /**
     * Score writes take a Player and report success as a boolean. Reads return Optional, which
     * separates "no value" from a real score of 0.
     */
    boolean addScore(String eventId, Player player, int amount);

    boolean setScore(String eventId, Player player, int score);

    Optional<Integer> getScore(String eventId, Player player);

    /**
     * The UUID overloads of score, rank and participation lookups work from an id alone, without a
     * Player object.
     */
    Optional<Integer> getScore(String eventId, UUID playerId);

    Optional<Integer> getRank(String eventId, Player player);

    Optional<Integer> getRank(String eventId, UUID playerId);

    boolean isParticipating(String eventId, Player player);

    boolean isParticipating(String eventId, UUID playerId);

    /**
     * @param eventId event id
     * @return score map
     */
    Map<UUID, Integer> getScores(String eventId);

    /**
     * @param eventId event id
     * @param limit max entries
     * @return leaderboard entries
     */
    List<EventScoreEntry> getLeaderboard(String eventId, int limit);
}
