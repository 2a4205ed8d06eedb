/*
 * Runs timed dialogue sequences for players and keeps one Run per player UUID in the runs map.
 * start shows the first line, and each show schedules next after the line's delay; next advances
 * the line index until the lines run out and then finishes the run. Finishing and cancelling both
 * remove the run from the map first, fire a Bukkit event and complete the run's future with a
 * session record flagged completed or cancelled. The runs map is an unsynchronised HashMap that
 * the scheduled steps also change.
 */
package dev.peldezo.eventforge;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import dev.peldezo.eventforge.api.DialogueLineInfo;
import dev.peldezo.eventforge.api.DialogueSequenceInfo;
import dev.peldezo.eventforge.api.DialogueService;
import dev.peldezo.eventforge.api.DialogueSessionInfo;
import dev.peldezo.eventforge.api.event.EventForgeDialogueCancelEvent;
import dev.peldezo.eventforge.api.event.EventForgeDialogueCompleteEvent;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Dialogues, one at a time per player: each line shows, the next after the line's delay; after
 * the last delay the complete commands run and the future completes.
 */
final class DialogueManager implements DialogueService {

    private final EventForgePlugin plugin;
    private final Map<UUID, Run> runs = new HashMap<>();

    DialogueManager(EventForgePlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * State of one player's dialogue: line is the index of the line being shown, task is the
     * pending step to the next line, which cancel stops, and future is the result handed to
     * whoever started it.
     */
    private static final class Run {
        private final Player player;
        private final String eventId;
        private final DialogueSequenceInfo dialogue;
        private final CompletableFuture<DialogueSessionInfo> future = new CompletableFuture<>();
        private BukkitTask task;
        private int line;

        private Run(Player player, String eventId, DialogueSequenceInfo dialogue) {
            this.player = player;
            this.eventId = eventId;
            this.dialogue = dialogue;
        }

        private DialogueSessionInfo info(boolean completed, boolean cancelled) {
            return new DialogueSessionInfo(player.getUniqueId(), player.getName(), eventId, dialogue.getId(), completed, cancelled);
        }
    }

    @Override
    public Set<String> getDialogueIds(String eventId) {
        // Unknown events give an empty set; the ids are copied, so the result does not follow
        // later reloads.
        return Collections.unmodifiableSet(new LinkedHashSet<>(
            plugin.getEventManager().loaded(eventId).map(event -> event.dialogues().keySet()).orElse(Set.of())));
    }

    @Override
    public Optional<DialogueSequenceInfo> getDialogue(String eventId, String dialogueId) {
        // The dialogue id is normalised before the lookup; an unknown event and an unknown
        // dialogue both yield an empty Optional.
        return plugin.getEventManager().loaded(eventId)
            .map(event -> event.dialogues().get(DialogueSequenceInfo.normalizeId(dialogueId)));
    }

    @Override
    public boolean hasDialogue(String eventId, String dialogueId) {
        return getDialogue(eventId, dialogueId).isPresent();
    }

    @Override
    public boolean isInDialogue(Player player) {
        return player != null && runs.containsKey(player.getUniqueId());
    }

    @Override
    public Optional<DialogueSessionInfo> getActiveSession(Player player) {
        // The reported session is flagged neither completed nor cancelled, since finished runs are
        // no longer in the map.
        return Optional.ofNullable(player == null ? null : runs.get(player.getUniqueId())).map(run -> run.info(false, false));
    }

    @Override
    public CompletableFuture<DialogueSessionInfo> startDialogue(Player player, DialogueSequenceInfo dialogue) {
        // Standalone dialogues run with a blank event id, which render passes on to the variable
        // manager.
        return start(player, "", dialogue);
    }

    @Override
    public CompletableFuture<DialogueSessionInfo> startEventDialogue(Player player, String eventId, String dialogueId) {
        // An unknown event or dialogue gives an already failed future instead of throwing.
        return getDialogue(eventId, dialogueId)
            .map(dialogue -> start(player, EventManager.normalize(eventId), dialogue))
            .orElseGet(() -> CompletableFuture.failedFuture(
                new IllegalArgumentException("Unknown dialogue " + dialogueId + " of event " + eventId + ".")));
    }

    /**
     * Fails for an empty sequence, or while the player is in a dialogue that this one may not
     * cancel.
     */
    private CompletableFuture<DialogueSessionInfo> start(Player player, String eventId, DialogueSequenceInfo dialogue) {
        if (dialogue == null || dialogue.isEmpty()) {
            return CompletableFuture.failedFuture(new IllegalArgumentException("The dialogue has no lines."));
        }
        Run existing = runs.get(player.getUniqueId());
        if (existing != null) {
            if (!dialogue.shouldCancelExisting()) {
                return CompletableFuture.failedFuture(new IllegalStateException(player.getName() + " is in a dialogue."));
            }
            // The old run is cancelled, which fires its cancel event and completes its future,
            // before the new run takes its place in the map.
            cancel(existing);
        }
        Run run = new Run(player, eventId, dialogue);
        runs.put(player.getUniqueId(), run);
        // The first line shows at once; later lines follow from the scheduled task.
        show(run);
        return run.future;
    }

    private void show(Run run) {
        DialogueLineInfo line = run.dialogue.getLines().get(run.line);
        String text = render(run, line.getText());
        // With a blank speaker only the text is sent; otherwise the rendered speaker and text are
        // joined, as in "Guide: Hello".
        run.player.sendMessage(line.getSpeaker().isBlank() ? text : render(run, line.getSpeaker()) + ": " + text);
        if (!line.getTitle().isBlank() || !line.getSubtitle().isBlank()) {
            // The title timings are fade-in 10, stay 70 and fade-out 20 ticks, which is 0.5, 3.5
            // and 1 seconds.
            run.player.sendTitle(render(run, line.getTitle()), render(run, line.getSubtitle()), 10, 70, 20);
        }
        if (!line.getSound().isBlank()) {
            run.player.playSound(run.player.getLocation(), line.getSound(), 1F, 1F);
        }
        // The delay is in seconds at 20 ticks each, so a delay of 3 schedules the next step 60
        // ticks later; the 20L makes the product a long.
        run.task = Bukkit.getScheduler().runTaskLater(plugin, () -> next(run), line.getDelaySeconds() * 20L);
    }

    private String render(Run run, String text) {
        return plugin.render(run.eventId, run.player, text, Map.of());
    }

    private void next(Run run) {
        run.line++;
        if (run.line < run.dialogue.getLines().size()) {
            show(run);
            return;
        }
        // The run leaves the map before the commands, event listeners and future callbacks run, so
        // any of them can start a new dialogue for the player.
        runs.remove(run.player.getUniqueId());
        for (String command : run.dialogue.getCompleteCommands()) {
            // Complete commands get variables only, without the text effects that render applies
            // to lines.
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), plugin.getVariableManager().parse(run.eventId, run.player, command, Map.of()));
        }
        DialogueSessionInfo info = run.info(true, false);
        Bukkit.getPluginManager().callEvent(new EventForgeDialogueCompleteEvent(info, run.player));
        run.future.complete(info);
    }

    @Override
    public boolean cancelDialogue(Player player) {
        Run run = player == null ? null : runs.get(player.getUniqueId());
        if (run == null) {
            return false;
        }
        cancel(run);
        return true;
    }

    private void cancel(Run run) {
        runs.remove(run.player.getUniqueId());
        // show assigns task for each line, so this stops whichever step is pending.
        run.task.cancel();
        DialogueSessionInfo info = run.info(false, true);
        Bukkit.getPluginManager().callEvent(new EventForgeDialogueCancelEvent(info, run.player));
        run.future.complete(info);
    }
}
