/*
 * Reads named vote schedules from the plugin settings. On each due time it either starts a vote
 * over a schedule's options through the vote manager or skips it, posting a Bukkit start or skip
 * event in each case. The master switch scheduled-votes.enabled is read live on every pulse and
 * query, while each schedule's own settings are fixed at load. A schedule that is disabled or not
 * a positive INTERVAL is still kept and counted but never runs. Due times advance by every from
 * the previous due time, and countdown messages reuse ScheduleManager.announcementDue.
 */
package dev.peldezo.eventforge;

import java.util.ArrayList;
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

import dev.peldezo.eventforge.api.ScheduledVoteInfo;
import dev.peldezo.eventforge.api.ScheduledVoteService;
import dev.peldezo.eventforge.api.event.EventForgeScheduledVoteSkipEvent;
import dev.peldezo.eventforge.api.event.EventForgeScheduledVoteStartEvent;
import dev.peldezo.eventforge.api.event.ScheduledVoteSkipReason;
import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Votes started by config.yml's {@code scheduled-votes.schedules}. When one is due, the checks in
 * the order of ScheduledVoteSkipReason decide a skip or a start.
 */
final class ScheduledVoteManager implements ScheduledVoteService {

    private final EventForgePlugin plugin;
    /**
     * Keyed by the section key as written under scheduled-votes.schedules, in file order.
     */
    private final Map<String, Schedule> schedules = new LinkedHashMap<>();

    ScheduledVoteManager(EventForgePlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * The settings as read, with nextStart 0; the next start lives beside them.
     */
    private static final class Schedule {
        private final ScheduledVoteInfo settings;
        /**
         * The announce-before values already sent for the coming run; cleared each time the
         * schedule fires.
         */
        private final Set<Integer> announced = new HashSet<>();
        private long nextStart;

        private Schedule(ScheduledVoteInfo settings, long nextStart) {
            this.settings = settings;
            this.nextStart = nextStart;
        }

        private boolean runs() {
            // The type is compared exactly, so a lowercase "interval" never runs.
            return settings.isEnabled() && settings.getType().equals("INTERVAL") && settings.getEverySeconds() > 0;
        }
    }

    void load() {
        schedules.clear();
        YamlConfiguration config = plugin.getSettings();
        // The fallback duration for every schedule: voting.duration, or 60 seconds when missing.
        long defaultDuration = EventForgePlugin.seconds(config, "voting.duration", 60L, plugin.getLogger()::warning);
        ConfigurationSection section = config.getConfigurationSection("scheduled-votes.schedules");
        // A missing schedules section loads nothing.
        for (String id : section == null ? Set.<String>of() : section.getKeys(false)) {
            String path = "scheduled-votes.schedules." + id + ".";
            long every = EventForgePlugin.seconds(config, path + "every", 0L, plugin.getLogger()::warning);
            // Fallbacks: enabled true, type INTERVAL, randomize-amount 2, both require flags true,
            // and start-winner-automatically taken from the voting section and then true. The two
            // time fields stay 0 here.
            ScheduledVoteInfo settings = new ScheduledVoteInfo(id,
                config.getBoolean(path + "enabled", true), config.getString(path + "type", "INTERVAL"), (int) every,
                (int) EventForgePlugin.seconds(config, path + "duration", defaultDuration, plugin.getLogger()::warning), 0L, 0L,
                config.getStringList(path + "options"), config.getBoolean(path + "randomize-options", false),
                config.getInt(path + "randomize-amount", 2), config.getIntegerList(path + "announce-before"),
                config.getBoolean(path + "start-winner-automatically", config.getBoolean("voting.start-winner-automatically", true)),
                config.getBoolean(path + "require-no-active-events", true), config.getBoolean(path + "require-no-active-vote", true));
            // The first run comes one interval after load; with every 0 this is now, but runs() is
            // false, so it never fires.
            Schedule schedule = new Schedule(settings, plugin.now() + every);
            // Only enabled schedules warn; disabled ones load silently.
            if (settings.isEnabled() && !schedule.runs()) {
                plugin.getLogger().warning("Scheduled vote " + settings.getId() + " never runs: it needs type INTERVAL and a positive every.");
            }
            schedules.put(settings.getId(), schedule);
        }
    }

    private ScheduledVoteInfo info(Schedule schedule) {
        ScheduledVoteInfo settings = schedule.settings;
        // Fills the live due time and the seconds left. Seconds left are not clamped here, so they
        // are negative while a run is overdue.
        return new ScheduledVoteInfo(settings.getId(), settings.isEnabled(), settings.getType(), settings.getEverySeconds(),
            settings.getDurationSeconds(), schedule.nextStart, schedule.nextStart - plugin.now(), settings.getOptionIds(),
            settings.isRandomizeOptions(), settings.getRandomizeAmount(), settings.getAnnounceBeforeSeconds(),
            settings.isStartWinnerAutomatically(), settings.isRequireNoActiveEvents(), settings.isRequireNoActiveVote());
    }

    /**
     * Runs each due schedule and announces the ones whose announce-before time has come.
     */
    void pulse() {
        // While the switch is off, due times do not move. After it is turned back on, overdue
        // schedules fire on the next pulse and then catch up one interval per pulse.
        if (!isScheduledVotingEnabled()) {
            return;
        }
        for (Schedule schedule : schedules.values()) {
            if (!schedule.runs()) {
                continue;
            }
            long left = schedule.nextStart - plugin.now();
            if (left <= 0) {
                // The snapshot is taken before advancing, so the start or skip event carries the
                // due time that fired.
                ScheduledVoteInfo info = info(schedule);
                schedule.nextStart += schedule.settings.getEverySeconds();
                schedule.announced.clear();
                run(info);
                continue;
            }
            if (ScheduleManager.announcementDue(schedule.settings.getAnnounceBeforeSeconds(), schedule.announced, left)) {
                plugin.announce("", "A vote starts in {seconds} seconds!", Map.of("seconds", String.valueOf(left)));
            }
        }
    }

    private void run(ScheduledVoteInfo info) {
        // Works on a copy, so filtering and trimming never touch the loaded settings list.
        List<String> options = new ArrayList<>(info.getOptionIds());
        options.removeIf(option -> !plugin.getEventManager().isEventLoaded(option));
        // The list is shuffled, then the first amount entries are kept. For example, 5 loaded
        // options with amount 2 leave 2 random ones; an amount above the count keeps them all, and
        // an amount of 0 or less skips trimming.
        if (info.isRandomizeOptions() && info.getRandomizeAmount() > 0) {
            Collections.shuffle(options);
            options = options.subList(0, Math.min(info.getRandomizeAmount(), options.size()));
        }
        // Checks run in a fixed order, and the first that fails decides the reason. Options are
        // trimmed before the count check, so a randomize-amount of 1 always skips with
        // NOT_ENOUGH_OPTIONS.
        if (info.isRequireNoActiveEvents() && plugin.getEventManager().getActiveEventCount() > 0) {
            skip(info, ScheduledVoteSkipReason.ACTIVE_EVENT, "An event is running.");
        } else if (info.isRequireNoActiveVote() && plugin.getVoteManager().isVoteActive()) {
            skip(info, ScheduledVoteSkipReason.ACTIVE_VOTE, "A vote is running.");
        } else if (options.size() < 2) {
            skip(info, ScheduledVoteSkipReason.NOT_ENOUGH_OPTIONS, "Fewer than two options are loaded.");
        } else if (!plugin.getVoteManager().isVotingEnabled()) {
            skip(info, ScheduledVoteSkipReason.VOTE_MANAGER_UNAVAILABLE, "Voting is disabled.");
        } else if (plugin.getVoteManager().start(Bukkit.getConsoleSender(), options, info.getDurationSeconds(),
            info.isStartWinnerAutomatically())) {
            Bukkit.getPluginManager().callEvent(new EventForgeScheduledVoteStartEvent(info, options));
        } else {
            skip(info, ScheduledVoteSkipReason.VOTE_START_FAILED, "The vote did not start.");
        }
    }

    private void skip(ScheduledVoteInfo info, ScheduledVoteSkipReason reason, String message) {
        // Each skip is logged at info level as well as posted as an event.
        plugin.getLogger().info("Skipped scheduled vote " + info.getId() + ": " + message);
        Bukkit.getPluginManager().callEvent(new EventForgeScheduledVoteSkipEvent(info, reason, message));
    }

    @Override
    public boolean isScheduledVotingEnabled() {
        // Read from the settings on every call, so it reflects the current settings without
        // reloading schedules.
        return plugin.getSettings().getBoolean("scheduled-votes.enabled", false);
    }

    @Override
    public Set<ScheduledVoteInfo> getScheduledVotes() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(schedules.values().stream().map(this::info).toList()));
    }

    @Override
    public Optional<ScheduledVoteInfo> getScheduledVote(String id) {
        // The id is trimmed and lowercased before the lookup; null gives empty.
        return Optional.ofNullable(id == null ? null : schedules.get(id.trim().toLowerCase(Locale.ROOT))).map(this::info);
    }

    @Override
    public Optional<ScheduledVoteInfo> getNextScheduledVote() {
        return getUpcomingScheduledVotes(1).stream().findFirst();
    }

    /**
     * @return at most limit schedules that run, soonest first; none while scheduled voting is off
     */
    @Override
    public List<ScheduledVoteInfo> getUpcomingScheduledVotes(int limit) {
        if (!isScheduledVotingEnabled()) {
            return List.of();
        }
        // Schedules that cannot run are left out, unlike getScheduledVotes, which lists them all.
        return schedules.values().stream().filter(Schedule::runs).sorted(Comparator.comparingLong(schedule -> schedule.nextStart))
            .limit(Math.max(0, limit)).map(this::info).toList();
    }

    @Override
    public int getScheduledVoteCount() {
        // Counts every loaded schedule, including disabled and non-running ones.
        return schedules.size();
    }

    @Override
    public Optional<Long> getSecondsUntilNextVote(String id) {
        // Empty while the switch is off or the schedule cannot run, even though getScheduledVote
        // still returns it.
        return getScheduledVote(id).filter(info -> isScheduledVotingEnabled() && schedules.get(info.getId()).runs())
            .map(ScheduledVoteInfo::getSecondsUntilNextStart);
    }
}
