/*
 * Runs a single timed vote among loaded events and turns its result into a started event. A vote
 * opens through start, which fills options and resets the ballots, end time and pending winner
 * before firing a start event. castVote and the read methods work off the shared options and
 * ballots fields, and info builds every snapshot from them. pulse must be called repeatedly to
 * close the vote once plugin.now() reaches endsAt. After that the winner is either started
 * directly or kept in pendingWinner until confirmWinner runs.
 */
package dev.peldezo.eventforge;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import dev.peldezo.eventforge.api.EventStartCheckResult;
import dev.peldezo.eventforge.api.EventVoteInfo;
import dev.peldezo.eventforge.api.EventVoteService;
import dev.peldezo.eventforge.api.event.EventForgeVoteCancelEvent;
import dev.peldezo.eventforge.api.event.EventForgeVoteCastEvent;
import dev.peldezo.eventforge.api.event.EventForgeVoteEndEvent;
import dev.peldezo.eventforge.api.event.EventForgeVoteStartEvent;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * One vote at a time between loaded events. The most votes win; a tie goes to the first tied
 * option. The winner starts at once when automatic, else it waits for confirmWinner.
 */
final class VoteManager implements EventVoteService {

    private final EventForgePlugin plugin;
    /**
     * Null while no vote runs.
     */
    private List<String> options;
    /**
     * Maps each voter's UUID to a normalized option id, one ballot per player. A changed vote
     * replaces the value but keeps the player's first insertion position.
     */
    private final Map<UUID, String> ballots = new LinkedHashMap<>();
    /**
     * Compared with plugin.now() in pulse and subtracted from it in info, so it shares
     * plugin.now()'s units.
     */
    private long endsAt;
    /**
     * Captured at start, so changing the config during a vote does not change how that vote ends.
     */
    private boolean startAutomatically;
    /**
     * Set only by pulse when the winner is not started automatically. Cleared by start and
     * confirmWinner, but not by cancel.
     */
    private String pendingWinner;

    VoteManager(EventForgePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean isVotingEnabled() {
        // A missing key counts as enabled.
        return plugin.getSettings().getBoolean("voting.enabled", true);
    }

    @Override
    public boolean isVoteActive() {
        return options != null;
    }

    @Override
    public Optional<EventVoteInfo> getActiveVote() {
        return isVoteActive() ? Optional.of(info(false, "")) : Optional.empty();
    }

    private EventVoteInfo info(boolean ended, String winnerId) {
        // Both maps follow the options order, so status lines and events list options in the order
        // the vote was started with.
        Map<String, String> displayNames = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String option : options) {
            displayNames.put(option, plugin.getEventManager().getEventDisplayName(option).orElse(option));
            // Counts are recomputed from the ballots each call. For example, ballots {p1: a, p2:
            // b, p3: a} give a=2 and b=1.
            counts.put(option, Collections.frequency(ballots.values(), option));
        }
        // The seconds left come from endsAt minus the current time; inside pulse this is zero or
        // less.
        return new EventVoteInfo(options, displayNames, counts, ballots.size(), endsAt - plugin.now(), ended, winnerId);
    }

    @Override
    public List<String> getActiveVoteOptionIds() {
        return isVoteActive() ? List.copyOf(options) : List.of();
    }

    @Override
    public boolean startVote(CommandSender sender, List<String> optionIds) {
        // Reads the duration with a 60 second default, sending config problems to the plugin
        // logger. Automatic start defaults to true.
        return start(sender, optionIds, EventForgePlugin.seconds(plugin.getSettings(), "voting.duration", 60L, plugin.getLogger()::warning),
            plugin.getSettings().getBoolean("voting.start-winner-automatically", true));
    }

    /**
     * Needs the permission, voting enabled, no running vote and two or more loaded options; the
     * sender is told why it fails.
     */
    boolean start(CommandSender sender, List<String> optionIds, long durationSeconds, boolean automatic) {
        if (!permitted(sender)) {
            return false;
        }
        // Ids are normalized before the loaded check, and distinct runs after normalization. For
        // example, ["koth", "KOTH", "missing"] would reduce to one option if the two spellings
        // normalize alike, and the vote is then refused.
        List<String> loaded = optionIds == null ? List.of() : optionIds.stream()
            .map(EventManager::normalize).filter(plugin.getEventManager()::isEventLoaded).distinct().toList();
        // The checks run in order, so the sender sees only the first reason: disabled, then
        // already running, then too few options.
        String refusal = !isVotingEnabled() ? "Voting is disabled."
            : isVoteActive() ? "A vote is already running."
            : loaded.size() < 2 ? "A vote needs two or more loaded events." : null;
        if (refusal != null) {
            sender.sendMessage(refusal);
            return false;
        }
        options = loaded;
        // A new vote drops old ballots and any winner still waiting for confirmation.
        ballots.clear();
        endsAt = plugin.now() + durationSeconds;
        startAutomatically = automatic;
        pendingWinner = null;
        // Fired only after the state is set, so listeners see the new vote as active.
        Bukkit.getPluginManager().callEvent(new EventForgeVoteStartEvent(info(false, ""), sender));
        return true;
    }

    private static boolean permitted(CommandSender sender) {
        if (sender != null && sender.hasPermission(EventForgePlugin.ADMIN_PERMISSION)) {
            return true;
        }
        if (sender != null) {
            sender.sendMessage("You do not have permission to do that.");
        }
        return false;
    }

    /**
     * A player may change a vote; the cast event carries the previous choice.
     */
    @Override
    public boolean castVote(Player player, String optionId) {
        String option = EventManager.normalize(optionId);
        if (player == null || !isVoteActive() || !options.contains(option)) {
            return false;
        }
        // put returns the earlier choice, or null on a first vote. Picking the same option again
        // still fires the cast event.
        String previous = ballots.put(player.getUniqueId(), option);
        Bukkit.getPluginManager().callEvent(new EventForgeVoteCastEvent(info(false, ""), player, option, previous));
        return true;
    }

    @Override
    public boolean cancelVote(CommandSender sender) {
        if (!permitted(sender)) {
            return false;
        }
        if (!isVoteActive()) {
            sender.sendMessage("No vote is running.");
            return false;
        }
        cancel(sender, false);
        return true;
    }

    void cancel(CommandSender sender, boolean reload) {
        EventVoteInfo info = info(false, "");
        // The snapshot must be taken before options is nulled, because info iterates options and
        // would throw on null. Callers must therefore ensure a vote is running.
        options = null;
        Bukkit.getPluginManager().callEvent(new EventForgeVoteCancelEvent(info, sender, reload));
    }

    @Override
    public boolean confirmWinner(CommandSender sender) {
        if (!permitted(sender)) {
            return false;
        }
        if (pendingWinner == null) {
            sender.sendMessage("No vote winner waits for confirmation.");
            return false;
        }
        EventStartCheckResult check = plugin.getEventManager().getStartCheckResult(pendingWinner);
        // A failed check leaves pendingWinner set, so the command can be retried once the event
        // can start.
        if (!check.canStart()) {
            sender.sendMessage(check.getReason());
            return false;
        }
        // The winner is cleared before startEvent, so it is dropped even when starting returns
        // false.
        String winner = pendingWinner;
        pendingWinner = null;
        return plugin.getEventManager().startEvent(winner, sender);
    }

    @Override
    public void sendStatus(CommandSender sender) {
        if (!isVoteActive()) {
            sender.sendMessage("No vote is running.");
            return;
        }
        EventVoteInfo info = info(false, "");
        for (String option : info.getOptionIds()) {
            sender.sendMessage(info.getDisplayName(option) + ": " + info.getVoteCount(option) + " votes");
        }
        sender.sendMessage(info.getSecondsLeft() + " seconds left.");
    }

    /**
     * Ends the vote when its time is up.
     */
    void pulse() {
        if (!isVoteActive() || plugin.now() < endsAt) {
            return;
        }
        String winner = null;
        int best = 0;
        boolean tied = false;
        // Only a count above best takes the lead, so the earliest option keeps a tie. For counts
        // a=2, b=3, c=3: a leads, b takes over and resets tied, then c sets tied while b stays the
        // winner. With no ballots at all, winner stays null and tied stays false, because equal
        // zero counts are ignored while winner is null.
        for (String option : options) {
            int count = Collections.frequency(ballots.values(), option);
            if (count > best) {
                winner = option;
                best = count;
                tied = false;
            } else if (count == best && winner != null) {
                tied = true;
            }
        }
        EventVoteInfo info = info(true, winner);
        options = null;
        boolean started = false;
        // Without automatic start, or with no winner, pendingWinner takes the winner, which may be
        // null.
        if (winner != null && startAutomatically) {
            started = plugin.getEventManager().startEvent(winner);
        } else {
            pendingWinner = winner;
        }
        Bukkit.getPluginManager().callEvent(new EventForgeVoteEndEvent(info, winner,
            tied, winner != null && startAutomatically, started));
    }
}
