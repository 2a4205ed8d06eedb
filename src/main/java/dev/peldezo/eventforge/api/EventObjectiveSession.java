package dev.peldezo.eventforge.api;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * Read/update facade for one active event objective session.
 */
public interface EventObjectiveSession {

    /**
     * @return event id
     */
    String getEventId();

    /**
     * @return event display name
     */
    String getEventDisplayName();

    /**
     * @return configured event duration
     */
    int getDurationSeconds();

    /**
     * @return seconds remaining
     */
    long getSecondsRemaining();

    /**
     * @return elapsed active seconds
     */
    long getElapsedSeconds();

    /**
     * Adds a primary objective score to a player.
     *
     * @param player target player
     * @param amount amount to add
     */
    void addScore(Player player, int amount);

    /**
     * Sets a player's primary objective score.
     *
     * @param player target player
     * @param score absolute score
     */
    void setScore(Player player, int score);

    /**
     * Gets a player's primary objective score.
     *
     * @param player target player
     * @return score
     */
    int getScore(Player player);

    /**
     * Checks if a player has a primary objective score entry.
     *
     * @param player target player
     * @return true if the player has a score entry
     */
    boolean hasScore(Player player);

    /**
     * Gets a player's primary objective rank.
     *
     * @param player target player
     * @return rank
     */
    int getRank(Player player);

    /**
     * Gets active participants.
     *
     * @return participant ids
     */
    Set<UUID> getParticipants();

    /**
     * Gets primary scores.
     *
     * @return score map
     */
    Map<UUID, Integer> getScores();

    /**
     * @return true if the session is still running
     */
    default boolean isActive() {
        // Active means time remains. A session at exactly 0 seconds counts as ended.
        return getSecondsRemaining() > 0L;
    }

    /**
     * @return participant count
     */
    default int getParticipantCount() {
        return getParticipants().size();
    }

    /**
     * Checks whether a player is participating.
     *
     * @param player target player
     * @return true if participating
     */
    default boolean isParticipating(Player player) {
        // A null player is never participating.
        return player != null && getParticipants().contains(player.getUniqueId());
    }

    /**
     * @return highest primary score or 0
     */
    default int getTopScore() {
        // An empty score map gives 0, which cannot be told apart from a real top score of 0.
        return getScores().values().stream()
                .max(Integer::compareTo)
                .orElse(0);
    }

    /**
     * Gets the primary objective id.
     *
     * @return objective id
     */
    default String getObjectiveId() {
        // These defaults describe a single objective "main" with weight 1 and unweighted scores.
        // Implementations with other objectives must override them together.
        return "main";
    }

    /**
     * Gets the primary objective display name.
     *
     * @return objective display name
     */
    default String getObjectiveDisplayName() {
        return getEventDisplayName();
    }

    /**
     * Gets the primary objective weight.
     *
     * @return objective weight
     */
    default double getObjectiveWeight() {
        return 1D;
    }

    /**
     * Gets the weighted score for a raw primary objective amount.
     *
     * @param amount raw amount
     * @return weighted score
     */
    default int getWeightedScore(int amount) {
        return amount;
    }

    /**
     * @return true if this objective session has any primary score
     */
    default boolean hasScores() {
        return !getScores().isEmpty();
    }

    /**
     * Builds a sorted leaderboard.
     *
     * @param limit max entries
     * @return leaderboard entries
     */
    default List<EventScoreEntry> getLeaderboard(int limit) {
        // A non-positive limit or no scores gives an empty list.
        if (limit <= 0 || getScores().isEmpty()) {
            return List.of();
        }

        List<Map.Entry<UUID, Integer>> sorted = new ArrayList<>(getScores().entrySet());
        // Scores are sorted highest first. Tied scores keep map iteration order and still get
        // consecutive ranks, so scores 10, 10, 5 rank 1, 2, 3.
        sorted.sort(Map.Entry.comparingByValue(Comparator.reverseOrder()));

        List<EventScoreEntry> leaderboard = new ArrayList<>();
        int rank = 1;
        for (Map.Entry<UUID, Integer> entry : sorted) {
            if (leaderboard.size() >= limit) {
                break;
            }

            UUID uuid = entry.getKey();
            // A player whose name Bukkit does not know is listed under the UUID string.
            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
            String playerName = offlinePlayer.getName() == null ? uuid.toString() : offlinePlayer.getName();
            leaderboard.add(new EventScoreEntry(uuid, playerName, entry.getValue(), rank));
            rank++;
        }
        // The caller gets an immutable copy.
        return List.copyOf(leaderboard);
    }
}
