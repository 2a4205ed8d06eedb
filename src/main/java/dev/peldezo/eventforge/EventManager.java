/*
 * Keeps the loaded events, the running sessions and the cooldown end times, and answers the public
 * event service from them. A start passes getStartCheckResult and then either opens the event's
 * queue through the queue manager or calls begin. The queue manager also calls begin when a queue
 * closes with enough players. A run ends in one of three ways. stopEvent removes the session and
 * calls onStop only. finishEvent, and pulse once a session's time is up, remove it and go through
 * finish, which adds rewards, stats and a cooldown. dispatch forwards player events to the
 * objectives of running sessions.
 */
package dev.peldezo.eventforge;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import dev.peldezo.eventforge.api.EventInfo;
import dev.peldezo.eventforge.api.EventObjectiveSession;
import dev.peldezo.eventforge.api.EventScoreEntry;
import dev.peldezo.eventforge.api.EventService;
import dev.peldezo.eventforge.api.EventStartCheckResult;
import dev.peldezo.eventforge.api.event.EventForgeEventFinishEvent;
import dev.peldezo.eventforge.api.event.EventForgeEventStartEvent;
import dev.peldezo.eventforge.api.event.EventForgeEventStopEvent;
import dev.peldezo.eventforge.api.event.EventForgeRewardExecuteEvent;
import dev.peldezo.eventforge.api.event.EventForgeRewardType;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The loaded events and their runs: start checks, sessions, scores, cooldowns and rewards.
 */
final class EventManager implements EventService {

    /**
     * Supplies the clock (now), the queue, stats and variable managers, and the logger.
     */
    private final EventForgePlugin plugin;
    /**
     * Replaced as a whole by setLoadedEvents and empty until then, so every lookup misses before
     * the first load. Lookups normalize the requested id, so only keys already in normalized form
     * can be found.
     */
    private Map<String, LoadedEvent> loadedEvents = Map.of();
    /**
     * One session per running event, keyed by event.id(). Insertion order is the order of
     * getActiveEventIds, stopAllEvents and pulse.
     */
    private final Map<String, EventSession> sessions = new LinkedHashMap<>();
    /**
     * Epoch second at which each event's cooldown ends. Expired entries stay in the map and are
     * only ignored by getEventCooldownEndEpochSecond, until clearEventCooldown removes them or
     * finish overwrites them.
     */
    private final Map<String, Long> cooldownEnds = new LinkedHashMap<>();

    EventManager(EventForgePlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Event ids are trimmed and lower-cased with Locale.ROOT; null becomes "".
     */
    static String normalize(String eventId) {
        // For example " Boss_Fight " becomes "boss_fight", so lookups ignore case and surrounding
        // spaces.
        return eventId == null ? "" : eventId.trim().toLowerCase(Locale.ROOT);
    }

    void setLoadedEvents(Map<String, LoadedEvent> events) {
        // Wraps the given map without copying it, so later changes to that map show through.
        // Running sessions keep their own LoadedEvent, and their cooldowns are untouched.
        this.loadedEvents = Collections.unmodifiableMap(events);
    }

    Optional<LoadedEvent> loaded(String eventId) {
        return Optional.ofNullable(loadedEvents.get(normalize(eventId)));
    }

    Collection<LoadedEvent> loadedEvents() {
        return loadedEvents.values();
    }

    private Optional<EventSession> session(String eventId) {
        return Optional.ofNullable(sessions.get(normalize(eventId)));
    }

    /**
     * @return the event's read model, active when it runs
     */
    EventInfo info(LoadedEvent event) {
        EventInfo info = event.info();
        // The stored info always says inactive, so the model is rebuilt with the active flag taken
        // from sessions under the event's own id.
        return new EventInfo(info.getId(), info.getDisplayName(), info.getDurationSeconds(), sessions.containsKey(info.getId()),
            info.getMetadata(), info.getVariables(), info.getObjectives(), info.getMilestones());
    }

    private Set<EventInfo> infos(Predicate<LoadedEvent> filter) {
        // Keeps the loaded order; the set drops any EventInfo equal to an earlier one.
        return Collections.unmodifiableSet(new LinkedHashSet<>(loadedEvents.values().stream().filter(filter).map(this::info).toList()));
    }

    @Override
    public boolean isEventLoaded(String eventId) {
        return loaded(eventId).isPresent();
    }

    @Override
    public boolean isEventActive(String eventId) {
        return session(eventId).isPresent();
    }

    @Override
    public boolean isEventOnCooldown(String eventId) {
        // An entry whose end time has passed counts as no cooldown.
        return getEventCooldownEndEpochSecond(eventId).isPresent();
    }

    @Override
    public Optional<Long> getEventCooldownRemainingSeconds(String eventId) {
        // For example, an end of 1000 at now 940 gives 60. The value is always positive, because
        // ended cooldowns are filtered out first.
        return getEventCooldownEndEpochSecond(eventId).map(end -> end - plugin.now());
    }

    @Override
    public Optional<Long> getEventCooldownEndEpochSecond(String eventId) {
        // The comparison is strict, so at now equal to the end the cooldown is already over.
        return Optional.ofNullable(cooldownEnds.get(normalize(eventId))).filter(end -> end > plugin.now());
    }

    @Override
    public boolean clearEventCooldown(String eventId) {
        // Reads before removing so the result tells whether a cooldown that was still running was
        // cleared. An expired entry is removed as well, but the method returns false.
        boolean onCooldown = isEventOnCooldown(eventId);
        cooldownEnds.remove(normalize(eventId));
        return onCooldown;
    }

    @Override
    public Set<String> getLoadedEventIds() {
        // A copy, so later loads do not change a set already handed out.
        return Collections.unmodifiableSet(new LinkedHashSet<>(loadedEvents.keySet()));
    }

    @Override
    public Set<String> getActiveEventIds() {
        // A copy, so runs started or ended later do not change the returned set.
        return Collections.unmodifiableSet(new LinkedHashSet<>(sessions.keySet()));
    }

    @Override
    public int getLoadedEventCount() {
        return loadedEvents.size();
    }

    @Override
    public int getActiveEventCount() {
        return sessions.size();
    }

    @Override
    public Optional<EventInfo> getEventInfo(String eventId) {
        return loaded(eventId).map(this::info);
    }

    @Override
    public Set<EventInfo> getLoadedEvents() {
        return infos(event -> true);
    }

    @Override
    public Set<EventInfo> getActiveEvents() {
        return infos(event -> sessions.containsKey(event.id()));
    }

    @Override
    public Set<EventInfo> getEventsByCategory(String category) {
        // A null argument matches no event, because equalsIgnoreCase returns false for null.
        return infos(event -> event.info().getMetadata().getCategory().equalsIgnoreCase(category));
    }

    @Override
    public Set<EventInfo> getEventsWithTag(String tag) {
        return infos(event -> event.info().getMetadata().hasTag(tag));
    }

    @Override
    public Set<EventInfo> getEventsByDifficulty(String difficulty) {
        return infos(event -> event.info().getMetadata().getDifficulty().equalsIgnoreCase(difficulty));
    }

    @Override
    public EventStartCheckResult getStartCheckResult(String eventId) {
        // The checks run in this order, and the first failure is reported. For example, an event
        // that is running and also on cooldown reports "already running".
        String id = normalize(eventId);
        if (!loadedEvents.containsKey(id)) {
            return EventStartCheckResult.failed(id, "Unknown event: " + id + ".");
        }
        if (sessions.containsKey(id)) {
            return EventStartCheckResult.failed(id, "The event is already running.");
        }
        // An open queue blocks a start, so startEvent cannot open the same queue twice or start
        // the run while players are still joining.
        if (plugin.getQueueManager().getQueue(id).isPresent()) {
            return EventStartCheckResult.failed(id, "The event's queue is open.");
        }
        // The remaining seconds, for example 45, go straight into the message.
        Optional<Long> cooldown = getEventCooldownRemainingSeconds(id);
        if (cooldown.isPresent()) {
            return EventStartCheckResult.failed(id, "The event is on cooldown for " + cooldown.get() + " more seconds.");
        }
        return EventStartCheckResult.passed(id);
    }

    @Override
    public boolean canStartEvent(String eventId) {
        return getStartCheckResult(eventId).canStart();
    }

    @Override
    public Optional<EventObjectiveSession> getActiveSession(String eventId) {
        // The session itself is the objective session of the event's primary objective.
        return session(eventId).map(EventObjectiveSession.class::cast);
    }

    @Override
    public Optional<String> getEventDisplayName(String eventId) {
        return loaded(eventId).map(event -> event.info().getDisplayName());
    }

    @Override
    public Optional<Integer> getEventDurationSeconds(String eventId) {
        return loaded(eventId).map(event -> event.info().getDurationSeconds());
    }

    @Override
    public Optional<Long> getActiveEventSecondsRemaining(String eventId) {
        return session(eventId).map(EventSession::getSecondsRemaining);
    }

    @Override
    public Optional<Long> getActiveEventElapsedSeconds(String eventId) {
        return session(eventId).map(EventSession::getElapsedSeconds);
    }

    @Override
    public Optional<Integer> getParticipantCount(String eventId) {
        return session(eventId).map(EventSession::getParticipantCount);
    }

    @Override
    public boolean hasParticipants(String eventId) {
        // Without a session the count defaults to 0, so the result is false.
        return getParticipantCount(eventId).orElse(0) > 0;
    }

    @Override
    public boolean startEvent(String eventId) {
        // The console stands in as initiator for calls without a sender.
        return startEvent(eventId, Bukkit.getConsoleSender());
    }

    /**
     * An event with an enabled queue opens its queue instead of starting.
     */
    @Override
    public boolean startEvent(String eventId, CommandSender initiator) {
        // canStartEvent normalizes the id and runs every start check.
        if (!canStartEvent(eventId)) {
            return false;
        }
        // Cannot be null here, since the start check found the event loaded.
        LoadedEvent event = loadedEvents.get(normalize(eventId));
        if (plugin.getQueueManager().hasQueue(event)) {
            // The run begins only later, when QueueManager.pulse closes the queue.
            return plugin.getQueueManager().open(event, initiator);
        }
        // Not from a queue and with no queued players, so hooksPlayer lets every player's events
        // through.
        begin(event, false, Set.of());
        return true;
    }

    /**
     * Creates the session, clears each objective's runtime state, calls onStart and fires
     * EventForgeEventStartEvent.
     */
    void begin(LoadedEvent event, boolean fromQueue, Set<UUID> queuedPlayers) {
        EventSession session = new EventSession(plugin, event, fromQueue, queuedPlayers);
        // Stored before the hooks run, so onStart and the start event already see the event as
        // active.
        sessions.put(event.id(), session);
        for (LoadedObjective objective : event.objectives()) {
            // The same data object serves every run of the event, so runtime state from the
            // previous run is cleared before onStart.
            objective.data().clearRuntimeState();
            objective.handler().onStart(session.view(objective), objective.data());
        }
        plugin.getLogger().info("Started event " + event.id() + ".");
        // info(event) reports the event as active here, because the session is already stored.
        Bukkit.getPluginManager().callEvent(new EventForgeEventStartEvent(info(event), session));
    }

    @Override
    public boolean stopEvent(String eventId) {
        return stopEvent(eventId, Bukkit.getConsoleSender());
    }

    /**
     * Stops a run (onStop and EventForgeEventStopEvent, nothing else), or cancels the event's open
     * queue.
     */
    @Override
    public boolean stopEvent(String eventId, CommandSender initiator) {
        // When a queue is open it is cancelled, and the method returns without looking for a
        // session.
        if (plugin.getQueueManager().cancel(normalize(eventId), "The event was stopped.")) {
            return true;
        }
        // Removed before the hooks, so onStop listeners see the event as inactive. No rewards,
        // stats or cooldown follow.
        EventSession session = sessions.remove(normalize(eventId));
        if (session == null) {
            return false;
        }
        forEachObjective(session, (view, objective) -> objective.handler().onStop(view, objective.data()));
        plugin.getLogger().info("Stopped event " + session.getEventId() + ".");
        Bukkit.getPluginManager().callEvent(new EventForgeEventStopEvent(info(session.getEvent()), session));
        return true;
    }

    @Override
    public boolean finishEvent(String eventId) {
        // Removed first, so the event is inactive during finish. A running session is finished at
        // once, whatever its remaining time.
        EventSession session = sessions.remove(normalize(eventId));
        if (session == null) {
            return false;
        }
        finish(session);
        return true;
    }

    /**
     * onStop, rewards, stats and history, cooldown, then EventForgeEventFinishEvent.
     */
    private void finish(EventSession session) {
        LoadedEvent event = session.getEvent();
        forEachObjective(session, (view, objective) -> objective.handler().onStop(view, objective.data()));
        // Rewards read the scores and ranks as they stand after every onStop hook has run.
        reward(session);
        plugin.getStatsManager().record(session);
        // A zero or negative cooldown sets none. The cooldown counts from the finish; for example,
        // 300 seconds finished at 1000 ends at 1300.
        if (event.cooldownSeconds() > 0) {
            cooldownEnds.put(event.id(), plugin.now() + event.cooldownSeconds());
        }
        plugin.getLogger().info("Finished event " + event.id() + ".");
        Bukkit.getPluginManager().callEvent(new EventForgeEventFinishEvent(info(event), session));
    }

    /**
     * Each leaderboard position with commands, then the participation commands for every
     * participant.
     */
    private void reward(EventSession session) {
        LoadedEvent event = session.getEvent();
        // Takes the whole leaderboard, so any configured position can be looked up.
        List<EventScoreEntry> leaderboard = session.getLeaderboard(Integer.MAX_VALUE);
        event.leaderboardRewards().forEach((position, commands) -> {
            // Positions below 1 or beyond the number of ranked players are skipped. For example,
            // rewards for positions 1 to 3 with two scored players skip position 3.
            if (position >= 1 && position <= leaderboard.size()) {
                // Positions are 1-based, while the list index is 0-based.
                EventScoreEntry entry = leaderboard.get(position - 1);
                commands.forEach(command -> runReward(session, entry.getPlayerUuid(), entry.getScore(), position,
                    EventForgeRewardType.LEADERBOARD, command));
            }
        });
        // Participants include queued players who never scored; they get score 0 and rank 0.
        for (UUID playerId : session.getParticipants()) {
            int score = session.getScores().getOrDefault(playerId, 0);
            event.participationRewards().forEach(command -> runReward(session, playerId, score, session.rank(playerId),
                EventForgeRewardType.PARTICIPATION, command));
        }
    }

    /**
     * Fires EventForgeRewardExecuteEvent and, unless it is cancelled, runs its command from the
     * console with player_name, score and position filled.
     */
    private void runReward(EventSession session, UUID playerId, int score, int position, EventForgeRewardType type, String command) {
        // Works for players who are offline, so rewards also reach players who left.
        OfflinePlayer player = Bukkit.getOfflinePlayer(playerId);
        // Falls back to the UUID text when the server knows no name for the player.
        String name = player.getName() == null ? playerId.toString() : player.getName();
        EventForgeRewardExecuteEvent call = new EventForgeRewardExecuteEvent(info(session.getEvent()), session, player,
            playerId, name, score, position, type, command);
        // Listeners may cancel the reward or replace its command, so getCommand is read only after
        // the call.
        Bukkit.getPluginManager().callEvent(call);
        if (!call.isCancelled()) {
            // The command runs with console rights, after the variable manager has filled the
            // event's variables and the three reward placeholders.
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), plugin.getVariableManager().parse(session.getEventId(), null,
                call.getCommand(), Map.of("player_name", name, "score", String.valueOf(score), "position", String.valueOf(position))));
        }
    }

    @Override
    public boolean reloadEvents() {
        // Returns true whatever the reload did.
        plugin.reload();
        return true;
    }

    @Override
    public int stopAllEvents() {
        int stopped = 0;
        // Iterates a copy, because stopEvent removes from sessions during the loop.
        for (String eventId : List.copyOf(sessions.keySet())) {
            if (stopEvent(eventId)) {
                stopped++;
            }
        }
        return stopped;
    }

    /**
     * Finishes each session whose time is up and runs onTick of the others' objectives.
     */
    void pulse() {
        // Iterates a copy, because finish runs after the session has been removed from the map.
        for (EventSession session : List.copyOf(sessions.values())) {
            if (!session.isActive()) {
                sessions.remove(session.getEventId());
                finish(session);
            } else {
                // onTick runs only for sessions still active at this pulse.
                forEachObjective(session, (view, objective) -> objective.handler().onTick(view, objective.data()));
            }
        }
    }

    /**
     * Hands a player's server event to every objective of each active session that hooks the
     * player.
     */
    void dispatch(Player player, BiConsumer<EventObjectiveSession, LoadedObjective> hook) {
        // A copy, so a hook that starts or ends a run does not disturb the loop.
        for (EventSession session : List.copyOf(sessions.values())) {
            // Sessions started from a queue skip players who are not participants.
            if (session.hooksPlayer(player)) {
                forEachObjective(session, hook);
            }
        }
    }

    private static void forEachObjective(EventSession session, BiConsumer<EventObjectiveSession, LoadedObjective> hook) {
        for (LoadedObjective objective : session.getEvent().objectives()) {
            // The primary objective's handler gets the session itself; the others get a view with
            // their own id, name and weight.
            hook.accept(session.view(objective), objective);
        }
    }

    @Override
    public boolean addScore(String eventId, Player player, int amount) {
        return session(eventId).map(session -> {
            // Adds the raw amount, without the objective weight that EventSession.addScore
            // applies. Milestones still fire through setScore. Without a session the result is
            // false.
            session.setScore(player, session.getScore(player) + amount);
            return true;
        }).orElse(false);
    }

    @Override
    public boolean setScore(String eventId, Player player, int score) {
        return session(eventId).map(session -> {
            // Goes through the session's setScore, so crossing milestones fire.
            session.setScore(player, score);
            return true;
        }).orElse(false);
    }

    @Override
    public Optional<Integer> getScore(String eventId, Player player) {
        return getScore(eventId, player.getUniqueId());
    }

    @Override
    public Optional<Integer> getScore(String eventId, UUID playerId) {
        // A player without a score maps to null, which gives an empty Optional.
        return session(eventId).map(session -> session.getScores().get(playerId));
    }

    @Override
    public Optional<Integer> getRank(String eventId, Player player) {
        return getRank(eventId, player.getUniqueId());
    }

    @Override
    public Optional<Integer> getRank(String eventId, UUID playerId) {
        // Rank 0 means no score and becomes empty.
        return session(eventId).map(session -> session.rank(playerId)).filter(rank -> rank > 0);
    }

    @Override
    public boolean isParticipating(String eventId, Player player) {
        return session(eventId).map(session -> session.isParticipating(player)).orElse(false);
    }

    @Override
    public boolean isParticipating(String eventId, UUID playerId) {
        // Counts queued players who never scored as well as every player with a score.
        return session(eventId).map(session -> session.getParticipants().contains(playerId)).orElse(false);
    }

    @Override
    public Map<UUID, Integer> getScores(String eventId) {
        // The session returns a copy, so changes to the map never reach the scores.
        return session(eventId).map(EventSession::getScores).orElse(Map.of());
    }

    @Override
    public List<EventScoreEntry> getLeaderboard(String eventId, int limit) {
        return session(eventId).map(session -> session.getLeaderboard(limit)).orElse(List.of());
    }
}
