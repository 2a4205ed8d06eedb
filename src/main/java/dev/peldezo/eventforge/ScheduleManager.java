/*
 * Builds one interval schedule for each loaded event that has a schedule section, then drives all
 * of them from pulse, which must run repeatedly after load. Times use the seconds of plugin.now().
 * load rebuilds the map from scratch, so every reload restarts each countdown at now plus every.
 * On each pulse a schedule either fires and moves on, or may announce. The announced set records
 * which announce-before values were already sent in the current cycle. The query methods turn each
 * Schedule into a ScheduledEventInfo snapshot.
 */
package dev.peldezo.eventforge;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import dev.peldezo.eventforge.api.ScheduleService;
import dev.peldezo.eventforge.api.ScheduledEventInfo;
import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Each event's {@code schedule:} of type INTERVAL: the event starts from the console every
 * {@code every} seconds, announced {@code announce-before} seconds ahead. The next start counts
 * from the last due time, whatever the outcome.
 */
final class ScheduleManager implements ScheduleService {

    private final EventForgePlugin plugin;
    /**
     * Keyed by LoadedEvent.id() in load order; the lookups by id normalize their argument first.
     */
    private final Map<String, Schedule> schedules = new LinkedHashMap<>();

    ScheduleManager(EventForgePlugin plugin) {
        this.plugin = plugin;
    }

    private static final class Schedule {
        private final String eventId;
        private final int everySeconds;
        private final List<Integer> announceBefore;
        /**
         * The announce-before values already sent for the coming start; cleared whenever the event
         * fires.
         */
        private final Set<Integer> announced = new HashSet<>();
        /**
         * The due time in plugin.now() units, reported by info as the next start epoch second.
         */
        private long nextStart;

        private Schedule(String eventId, int everySeconds, List<Integer> announceBefore, long nextStart) {
            this.eventId = eventId;
            this.everySeconds = everySeconds;
            this.announceBefore = announceBefore;
            this.nextStart = nextStart;
        }
    }

    void load() {
        schedules.clear();
        for (LoadedEvent event : plugin.getEventManager().loadedEvents()) {
            YamlConfiguration config = event.config();
            if (!config.contains("schedule")) {
                continue;
            }
            // A missing type counts as INTERVAL, and trimming plus upper-casing accepts "
            // interval" as well.
            String type = config.getString("schedule.type", "INTERVAL").trim().toUpperCase(Locale.ROOT);
            long every = EventForgePlugin.seconds(config, "schedule.every", 0L, plugin.getLogger()::warning);
            // Any other type, and an every of zero or less, leaves the event unscheduled with a
            // warning.
            if (!type.equals("INTERVAL") || every <= 0) {
                plugin.getLogger().warning("Event " + event.id() + " is not scheduled: it needs type INTERVAL and a positive every.");
                continue;
            }
            // The first start falls one full interval after loading.
            schedules.put(event.id(), new Schedule(event.id(), (int) every, config.getIntegerList("schedule.announce-before"),
                plugin.now() + every));
        }
    }

    /**
     * Starts each due event and announces the ones whose announce-before time has come.
     */
    void pulse() {
        for (Schedule schedule : schedules.values()) {
            long left = schedule.nextStart - plugin.now();
            if (left <= 0) {
                // Advancing from the old due time rather than now keeps the grid, but a late pulse
                // catches up one step per pulse. For example, with every 60, due 1000 and now
                // 1150, it fires and sets 1060, then fires again on the next pulses at 1120 and
                // 1180.
                schedule.nextStart += schedule.everySeconds;
                schedule.announced.clear();
                // The start result is not checked, so the next start is already set even if this
                // start does nothing.
                plugin.getEventManager().startEvent(schedule.eventId, Bukkit.getConsoleSender());
                continue;
            }
            if (announcementDue(schedule.announceBefore, schedule.announced, left)) {
                // The number shown is the actual time left at this pulse. For example,
                // announce-before 30 reached at a pulse with 29 left says 29.
                plugin.announce(schedule.eventId, "{event_name} starts in {seconds} seconds!", Map.of("seconds", String.valueOf(left)));
            }
        }
    }

    /**
     * Marks each announce-before time that has come as announced.
     *
     * @return true when one of them is new in this cycle
     */
    static boolean announcementDue(List<Integer> announceBefore, Set<Integer> announced, long secondsLeft) {
        // All values are checked without stopping early, so several thresholds crossed at once are
        // all marked but give one announcement. For example, [60, 30, 10] with 25 left marks 60
        // and 30 and returns true; at 24 left, both are already in the set, so the result is
        // false.
        boolean due = false;
        for (int before : announceBefore) {
            due |= before >= secondsLeft && announced.add(before);
        }
        return due;
    }

    private ScheduledEventInfo info(Schedule schedule) {
        // Seconds until start are clamped at 0 while a start is overdue.
        return new ScheduledEventInfo(schedule.eventId, "INTERVAL", schedule.everySeconds, schedule.nextStart,
            Math.max(0L, schedule.nextStart - plugin.now()), schedule.announceBefore);
    }

    @Override
    public Set<ScheduledEventInfo> getScheduledEvents() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(schedules.values().stream().map(this::info).toList()));
    }

    @Override
    public Set<String> getScheduledEventIds() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(schedules.keySet()));
    }

    @Override
    public Optional<ScheduledEventInfo> getScheduledEvent(String eventId) {
        return Optional.ofNullable(schedules.get(EventManager.normalize(eventId))).map(this::info);
    }

    @Override
    public boolean isScheduled(String eventId) {
        return schedules.containsKey(EventManager.normalize(eventId));
    }

    @Override
    public Optional<ScheduledEventInfo> getNextScheduledEvent() {
        // The first entry of the soonest-first list, or empty when nothing is scheduled.
        return getUpcomingEvents(1).stream().findFirst();
    }

    /**
     * @return at most limit schedules, soonest first
     */
    @Override
    public List<ScheduledEventInfo> getUpcomingEvents(int limit) {
        // Ties on nextStart keep map order because sorted is stable here; a negative limit becomes
        // 0 and yields an empty list.
        return schedules.values().stream().sorted(Comparator.comparingLong(schedule -> schedule.nextStart))
            .limit(Math.max(0, limit)).map(this::info).toList();
    }

    @Override
    public Optional<Long> getNextStartEpochSecond(String eventId) {
        return getScheduledEvent(eventId).map(ScheduledEventInfo::getNextStartEpochSecond);
    }

    @Override
    public Optional<Long> getSecondsUntilNextStart(String eventId) {
        return getScheduledEvent(eventId).map(ScheduledEventInfo::getSecondsUntilNextStart);
    }

    @Override
    public int getScheduledEventCount() {
        return schedules.size();
    }
}
