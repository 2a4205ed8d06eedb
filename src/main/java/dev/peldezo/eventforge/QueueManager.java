/*
 * Holds at most one open queue per event id. Each queue's settings are read from the event's file
 * when it opens, next to the set of players who joined. EventManager.startEvent calls open instead
 * of begin for queue-enabled events. pulse closes the queues whose time is up and hands their
 * players to EventManager.begin. stopEvent goes through cancel. Joining and leaving change only
 * the player set.
 */
package dev.peldezo.eventforge;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import dev.peldezo.eventforge.api.EventQueueInfo;
import dev.peldezo.eventforge.api.EventQueueService;
import dev.peldezo.eventforge.api.event.EventForgeQueueCancelEvent;
import dev.peldezo.eventforge.api.event.EventForgeQueueOpenEvent;
import dev.peldezo.eventforge.api.event.EventForgeQueueStartEvent;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Queues of events with {@code queue.enabled}: opened instead of a start, closed by the clock
 * pulse, which starts the event with the queued players or cancels the queue.
 */
final class QueueManager implements EventQueueService {

    private final EventForgePlugin plugin;
    /**
     * Keyed by event.id(); public lookups normalize the requested id.
     */
    private final Map<String, Queue> queues = new LinkedHashMap<>();

    QueueManager(EventForgePlugin plugin) {
        this.plugin = plugin;
    }

    private static final class Queue {
        private final LoadedEvent event;
        /**
         * Both times are epoch seconds from the plugin clock.
         */
        private final long openedAt;
        private final long closesAt;
        private final int minPlayers;
        /**
         * Zero or less means no limit, as joinQueue checks the limit only when it is positive.
         */
        private final int maxPlayers;
        private final boolean leaveBeforeStart;
        private final Location lobby;
        /**
         * Join order is kept and passed on to begin.
         */
        private final Set<UUID> players = new LinkedHashSet<>();

        private Queue(LoadedEvent event, long openedAt, long closesAt, int minPlayers, int maxPlayers,
                      boolean leaveBeforeStart, Location lobby) {
            this.event = event;
            this.openedAt = openedAt;
            this.closesAt = closesAt;
            this.minPlayers = minPlayers;
            this.maxPlayers = maxPlayers;
            this.leaveBeforeStart = leaveBeforeStart;
            this.lobby = lobby;
        }
    }

    boolean hasQueue(LoadedEvent event) {
        // Read from the event's file on every call; defaults to no queue.
        return event.config().getBoolean("queue.enabled", false);
    }

    /**
     * Opens the event's queue and fires EventForgeQueueOpenEvent with the initiator, the console
     * when none is given.
     */
    boolean open(LoadedEvent event, CommandSender initiator) {
        YamlConfiguration config = event.config();
        long now = plugin.now();
        long duration = EventForgePlugin.seconds(config, "queue.duration", 60L, plugin.getLogger()::warning);
        // Null when the lobby is disabled, which info reports as no lobby and joinQueue takes as
        // no teleport.
        Location lobby = config.getBoolean("queue.lobby.enabled", false)
            ? new Location(Bukkit.getWorld(config.getString("queue.lobby.world", "world")), config.getDouble("queue.lobby.x", 0D),
                config.getDouble("queue.lobby.y", 0D), config.getDouble("queue.lobby.z", 0D))
            : null;
        // Defaults are at least 1 player, no maximum, and leaving allowed.
        Queue queue = new Queue(event, now, now + duration, config.getInt("queue.min-players", 1),
            config.getInt("queue.max-players", 0), config.getBoolean("queue.leave-before-start", true), lobby);
        // Replaces any queue under the same id; startEvent's checks refuse to open a second queue
        // for an event.
        queues.put(event.id(), queue);
        Bukkit.getPluginManager().callEvent(new EventForgeQueueOpenEvent(info(queue, false),
            initiator == null ? Bukkit.getConsoleSender() : initiator));
        return true;
    }

    private EventQueueInfo info(Queue queue, boolean closed) {
        long now = plugin.now();
        // Remaining seconds turn negative after the closing time. The last flag is true once now
        // reaches closesAt.
        return new EventQueueInfo(queue.event.id(), queue.event.info().getDisplayName(), queue.openedAt, queue.closesAt,
            queue.closesAt - now, queue.players.size(), queue.minPlayers, queue.maxPlayers, queue.leaveBeforeStart,
            queue.lobby != null, closed, now >= queue.closesAt, queue.players);
    }

    /**
     * Closes each queue whose time is up: with enough players EventForgeQueueStartEvent fires and
     * the event starts with them, else EventForgeQueueCancelEvent.
     */
    void pulse() {
        for (Queue queue : List.copyOf(queues.values())) {
            // A queue closes once now is equal to or past closesAt.
            if (plugin.now() < queue.closesAt) {
                continue;
            }
            // Removed before begin, so the queue no longer shows to getQueue or the start check.
            queues.remove(queue.event.id());
            EventQueueInfo info = info(queue, true);
            if (info.hasEnoughPlayers()) {
                Bukkit.getPluginManager().callEvent(new EventForgeQueueStartEvent(info));
                // begin skips the start checks and copies the player set into the session.
                plugin.getEventManager().begin(queue.event, true, queue.players);
            } else {
                Bukkit.getPluginManager().callEvent(new EventForgeQueueCancelEvent(info,
                    "Not enough players: " + info.getJoinedCount() + " of " + info.getMinPlayers() + "."));
            }
        }
    }

    /**
     * @return true when the event had an open queue, now cancelled
     */
    boolean cancel(String eventId, String reason) {
        // The id is not normalized here; EventManager passes an already normalized id.
        Queue queue = queues.remove(eventId);
        if (queue == null) {
            return false;
        }
        Bukkit.getPluginManager().callEvent(new EventForgeQueueCancelEvent(info(queue, true), reason));
        return true;
    }

    void cancelAll(String reason) {
        // Iterates a copy, because cancel removes entries.
        List.copyOf(queues.keySet()).forEach(eventId -> cancel(eventId, reason));
    }

    @Override
    public boolean isQueueActive() {
        return !queues.isEmpty();
    }

    @Override
    public Optional<EventQueueInfo> getFirstQueue() {
        // The first open queue in the map's insertion order.
        return queues.values().stream().findFirst().map(queue -> info(queue, false));
    }

    @Override
    public Optional<EventQueueInfo> getQueue(String eventId) {
        return Optional.ofNullable(queues.get(EventManager.normalize(eventId))).map(queue -> info(queue, false));
    }

    @Override
    public List<EventQueueInfo> getQueues() {
        return queues.values().stream().map(queue -> info(queue, false)).toList();
    }

    @Override
    public List<String> getQueuedEventIds() {
        return List.copyOf(queues.keySet());
    }

    @Override
    public boolean isPlayerQueued(UUID playerId, String eventId) {
        Queue queue = queues.get(EventManager.normalize(eventId));
        return queue != null && queue.players.contains(playerId);
    }

    /**
     * Needs an open queue, a free place and the player not queued yet; the lobby, when enabled,
     * receives the player.
     */
    @Override
    public boolean joinQueue(Player player, String eventId) {
        Queue queue = queues.get(EventManager.normalize(eventId));
        // A full queue refuses before add runs, so the player is not recorded. For example, with
        // max 10 and 10 joined the result is false. A duplicate join fails because add returns
        // false.
        if (queue == null || queue.maxPlayers > 0 && queue.players.size() >= queue.maxPlayers
            || !queue.players.add(player.getUniqueId())) {
            return false;
        }
        if (queue.lobby != null) {
            player.teleport(queue.lobby);
        }
        return true;
    }

    @Override
    public boolean leaveQueue(Player player, String eventId) {
        Queue queue = queues.get(EventManager.normalize(eventId));
        // When leaving before the start is disabled, every leave fails and the player stays
        // queued.
        return queue != null && queue.leaveBeforeStart && queue.players.remove(player.getUniqueId());
    }
}
