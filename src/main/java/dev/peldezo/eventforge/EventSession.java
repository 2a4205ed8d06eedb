/*
 * Holds one run of an event: its start time, whether it came from a queue, the queued players, the
 * scores and the milestones already reached. It answers the objective session API for handlers.
 * The primary session and the views made by view share the same score map and reached set, so a
 * score written through any view is seen by all of them. That includes the event manager's rewards
 * and leaderboard. Every score change ends in setScore, which fires milestone events and runs
 * their actions.
 */
package dev.peldezo.eventforge;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import dev.peldezo.eventforge.api.EventMilestoneInfo;
import dev.peldezo.eventforge.api.EventObjectiveInfo;
import dev.peldezo.eventforge.api.EventObjectiveSession;
import dev.peldezo.eventforge.api.EventScoreEntry;
import dev.peldezo.eventforge.api.event.EventForgePlayerMilestoneEvent;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * One run of an event. The session itself speaks for the primary objective; with several
 * objectives each handler gets a view that shares the run's scores but has its own objective id,
 * display name and weight.
 */
final class EventSession implements EventObjectiveSession {

    private final EventForgePlugin plugin;
    private final LoadedEvent event;
    /**
     * The event's first objective is the primary one. The event needs at least one objective,
     * since get(0) throws on an empty list.
     */
    private final EventObjectiveInfo objective;
    /**
     * The clock is read once here, and elapsed and remaining time derive from it.
     */
    private final long startEpochSecond;
    private final boolean fromQueue;
    private final Set<UUID> queuedPlayers;
    private final Map<UUID, Integer> scores;
    private final Set<String> reachedMilestones;

    EventSession(EventForgePlugin plugin, LoadedEvent event, boolean fromQueue, Set<UUID> queuedPlayers) {
        this.plugin = plugin;
        this.event = event;
        this.objective = event.objectives().get(0).info();
        this.startEpochSecond = plugin.now();
        this.fromQueue = fromQueue;
        // Copied, so later changes to the queue's player set do not change the participants.
        this.queuedPlayers = Collections.unmodifiableSet(new LinkedHashSet<>(queuedPlayers));
        this.scores = new LinkedHashMap<>();
        // Holds "milestoneId:playerUuid" keys for once-per-player milestones already fired.
        this.reachedMilestones = new HashSet<>();
    }

    private EventSession(EventSession run, EventObjectiveInfo objective) {
        this.plugin = run.plugin;
        this.event = run.event;
        this.objective = objective;
        this.startEpochSecond = run.startEpochSecond;
        this.fromQueue = run.fromQueue;
        this.queuedPlayers = run.queuedPlayers;
        // Views share the run's score map and reached set instead of copying them.
        this.scores = run.scores;
        this.reachedMilestones = run.reachedMilestones;
    }

    /**
     * @return the session that the objective's handler receives
     */
    EventObjectiveSession view(LoadedObjective loaded) {
        // Compared by identity, so only the primary objective's exact info object gets this
        // session itself.
        return loaded.info() == objective ? this : new EventSession(this, loaded.info());
    }

    LoadedEvent getEvent() {
        return event;
    }

    /**
     * A session started from a queue hands player hooks only to its participants.
     */
    boolean hooksPlayer(Player player) {
        // Sessions not started from a queue hook every player.
        return !fromQueue || getParticipants().contains(player.getUniqueId());
    }

    @Override
    public String getEventId() {
        return event.id();
    }

    @Override
    public String getEventDisplayName() {
        return event.info().getDisplayName();
    }

    @Override
    public int getDurationSeconds() {
        return event.info().getDurationSeconds();
    }

    @Override
    public long getSecondsRemaining() {
        // For example, a 300-second event 320 seconds in gives 0, not -20.
        return Math.max(0L, getDurationSeconds() - getElapsedSeconds());
    }

    @Override
    public long getElapsedSeconds() {
        // Clamped, so a clock that goes back never gives negative time.
        return Math.max(0L, plugin.now() - startEpochSecond);
    }

    @Override
    public void addScore(Player player, int amount) {
        // The weight applies only here. For example, 3 at weight 1.5 rounds 4.5 to 5.
        setScore(player, getScore(player) + getWeightedScore(amount));
    }

    /**
     * Sets the score, then fires each milestone whose threshold lies in (old, new].
     */
    @Override
    public void setScore(Player player, int score) {
        // A player without an entry starts from 0.
        int oldScore = getScore(player);
        scores.put(player.getUniqueId(), score);
        for (EventMilestoneInfo milestone : event.info().getMilestones()) {
            // Fires only when the threshold is crossed upward. For example, thresholds 10 and 20
            // both fire for 5 to 25, and neither for 25 to 30. The reached set is updated only
            // after both threshold tests pass. Milestones that are not once-per-player fire again
            // after the score drops and crosses once more.
            if (oldScore >= milestone.getThreshold() || score < milestone.getThreshold()
                || milestone.isOncePerPlayer() && !reachedMilestones.add(milestone.getId() + ":" + player.getUniqueId())) {
                continue;
            }
            EventForgePlayerMilestoneEvent call = new EventForgePlayerMilestoneEvent(
                plugin.getEventManager().info(event), player, milestone, oldScore, score);
            Bukkit.getPluginManager().callEvent(call);
            // A cancelled call skips the actions, but a once-per-player milestone is still marked
            // as reached.
            if (!call.isCancelled()) {
                plugin.getActionManager().executeAll("milestone:" + milestone.getId(), player, milestone.getActions(),
                    Map.of("event_id", getEventId(), "old_score", String.valueOf(oldScore), "new_score", String.valueOf(score)));
            }
        }
    }

    @Override
    public int getScore(Player player) {
        return scores.getOrDefault(player.getUniqueId(), 0);
    }

    @Override
    public boolean hasScore(Player player) {
        return scores.containsKey(player.getUniqueId());
    }

    @Override
    public int getRank(Player player) {
        return rank(player.getUniqueId());
    }

    /**
     * @return the player's leaderboard rank, or 0 without a score
     */
    int rank(UUID playerId) {
        // Scans the whole leaderboard for the player's entry.
        return getLeaderboard(Integer.MAX_VALUE).stream()
            .filter(entry -> entry.getPlayerUuid().equals(playerId))
            .mapToInt(EventScoreEntry::getRank)
            .findFirst().orElse(0);
    }

    /**
     * The queue's players when started from a queue, plus every player with a score entry.
     */
    @Override
    public Set<UUID> getParticipants() {
        Set<UUID> participants = new LinkedHashSet<>(queuedPlayers);
        // Scored players follow the queued ones in the order they first scored.
        participants.addAll(scores.keySet());
        return Collections.unmodifiableSet(participants);
    }

    @Override
    public Map<UUID, Integer> getScores() {
        // A snapshot copy, so later score changes do not show through.
        return Collections.unmodifiableMap(new LinkedHashMap<>(scores));
    }

    @Override
    public String getObjectiveId() {
        return objective.getId();
    }

    @Override
    public String getObjectiveDisplayName() {
        return objective.getDisplayName();
    }

    @Override
    public double getObjectiveWeight() {
        return objective.getWeight();
    }

    @Override
    public int getWeightedScore(int amount) {
        // Rounds half up before the cast. For example, 2 at weight 0.25 gives round(0.5) = 1, and
        // -2 gives round(-0.5) = 0.
        return (int) Math.round(amount * objective.getWeight());
    }
}
