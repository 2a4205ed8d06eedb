/*
 * Drives whole event runs through the plugin's services under a simulated clock. The tests cover
 * queues that fill and start or cancel, timed dialogues, a reload that picks up an add-on
 * objective type, and the API's shutdown. enable(String) is the shared setup: it writes a queued
 * event and a dialogue event, enables the plugin, then caches the services and two joined players
 * in fields the tests use.
 */
package dev.peldezo.eventforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import dev.peldezo.eventforge.api.DialogueLineInfo;
import dev.peldezo.eventforge.api.DialogueSequenceInfo;
import dev.peldezo.eventforge.api.DialogueService;
import dev.peldezo.eventforge.api.DialogueSessionInfo;
import dev.peldezo.eventforge.api.EventForgeAPI;
import dev.peldezo.eventforge.api.EventObjectiveData;
import dev.peldezo.eventforge.api.EventObjectiveHandler;
import dev.peldezo.eventforge.api.EventObjectiveLoadContext;
import dev.peldezo.eventforge.api.EventObjectiveSession;
import dev.peldezo.eventforge.api.EventQueueService;
import dev.peldezo.eventforge.api.EventService;
import dev.peldezo.eventforge.api.ObjectiveLoadResult;
import dev.peldezo.eventforge.api.event.EventForgeDialogueCancelEvent;
import dev.peldezo.eventforge.api.event.EventForgeDialogueCompleteEvent;
import dev.peldezo.eventforge.api.event.EventForgeQueueCancelEvent;
import dev.peldezo.eventforge.api.event.EventForgeQueueOpenEvent;
import dev.peldezo.eventforge.api.event.EventForgeQueueStartEvent;
import dev.peldezo.eventforge.api.event.EventForgeReloadEvent;
import dev.peldezo.eventforge.api.event.EventForgeVoteCancelEvent;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.standin.StandInBlock;
import org.bukkit.standin.StandInPlayer;
import org.junit.jupiter.api.Test;

class LifecycleTest extends PluginTestBase {

    /**
     * %s fills leave-before-start. The queue runs 30 seconds, needs exactly 2 players, and sends
     * joiners to a lobby at 5, 70, 5.
     */
    private static final String QUEUED = """
            duration: 1h
            regions: {hill: {world: world, min: [20, 60, 20], max: [24, 80, 24]}}
            objectives: {mine: {type: MINE_BLOCKS}, hill: {type: CAPTURE_ZONE, zones: {top: {region: hill}}}}
            queue: {enabled: true, duration: 30s, min-players: 2, max-players: 2, leave-before-start: %s,
                    lobby: {enabled: true, world: world, x: 5, y: 70, z: 5}}
            """;

    private EventService events;
    private EventQueueService queues;
    private StandInPlayer ann;
    private StandInPlayer bo;

    /**
     * Must run before any test touches events, queues or the player fields.
     */
    private void enable(String queueLeave) throws Exception {
        event("koth", QUEUED.formatted(queueLeave));
        event("story", """
                duration: 1h
                objective: {type: MINE_BLOCKS}
                dialogues:
                  Intro:
                    lines:
                      - {speaker: Guide, text: "Hi {player_name}", title: Welcome, delay: 2}
                      - {text: Bye, sound: entity.villager.yes, delay: 1}
                    complete-commands: ["say {player_name} done"]
                """);
        enable();
        events = EventForgeAPI.getEventService();
        queues = EventForgeAPI.getEventQueueService();
        ann = server.join("Ann");
        bo = server.join("Bo");
    }

    /**
     * Breaks a stone block for the player; MINE_BLOCKS with no blocks filter counts it.
     */
    private void breakStone(Player player) {
        server.fire(new BlockBreakEvent(new StandInBlock(server.getWorld("world"), 0, 0, 0, Material.STONE), player));
    }

    @Test
    void queueStartsTheEventWithItsPlayersOnly() throws Exception {
        enable("true");
        List<EventForgeQueueOpenEvent> opens = listen(EventForgeQueueOpenEvent.class);
        List<EventForgeQueueStartEvent> starts = listen(EventForgeQueueStartEvent.class);
        // For a queued event, starting opens the queue and records the sender as the opener
        // instead of starting at once.
        assertTrue(events.startEvent("koth", ann));
        assertEquals(ann, opens.get(0).getSender());
        assertEquals("The event's queue is open.", events.getStartCheckResult("koth").getReason());

        StandInPlayer cy = server.join("Cy");
        // Queue ids ignore case, a second join is refused, and with two players queued a third is
        // turned away until leaving, allowed when leave-before-start is true, frees a slot.
        assertTrue(queues.joinQueue(ann, "KOTH"));
        assertFalse(queues.joinQueue(ann, "koth"));
        assertTrue(queues.joinQueue(bo, "koth"));
        assertFalse(queues.joinQueue(cy, "koth"));
        assertTrue(queues.leaveQueue(bo, "koth"));
        assertTrue(queues.joinQueue(cy, "koth"));
        // Joining teleported the player to the lobby's x of 5.
        assertEquals(5, ann.getLocation().getBlockX());
        assertEquals(List.of("koth"), queues.getQueuedEventIds());
        assertTrue(queues.isPlayerQueued(cy.getUniqueId(), "koth"));

        // When the 30-second queue ends, the event starts with just the queued players.
        advance(30);
        assertEquals(1, starts.size());
        assertFalse(queues.isQueueActive());
        assertEquals(Set.of(ann.getUniqueId(), cy.getUniqueId()), events.getActiveSession("koth").orElseThrow().getParticipants());
        // Only the first player's break scores; the second player, who left the queue, is ignored
        // both for mining and for standing on the hill.
        breakStone(ann);
        breakStone(bo);
        server.move(bo, new Location(server.getWorld("world"), 21, 64, 21));
        advance(1);
        assertEquals(Map.of(ann.getUniqueId(), 1), events.getScores("koth"));
    }

    @Test
    void queueCancelsWithoutEnoughPlayersOrWhenStopped() throws Exception {
        enable("false");
        List<EventForgeQueueCancelEvent> cancels = listen(EventForgeQueueCancelEvent.class);
        events.startEvent("koth");
        queues.joinQueue(ann, "koth");
        // With leave-before-start false, leaving the queue is refused.
        assertFalse(queues.leaveQueue(ann, "koth"));
        // At the deadline only 1 of the 2 needed players has joined, so the queue cancels;
        // stopping a reopened queue cancels it with its own reason.
        advance(30);
        events.startEvent("koth");
        assertTrue(events.stopEvent("koth"));

        assertEquals(List.of("Not enough players: 1 of 2.", "The event was stopped."),
            cancels.stream().map(EventForgeQueueCancelEvent::getReason).toList());
        assertFalse(events.isEventActive("koth") || queues.isQueueActive());
    }

    @Test
    void dialoguesRunLineByLineAndCancel() throws Exception {
        enable("true");
        DialogueService dialogues = EventForgeAPI.getDialogueService();
        List<EventForgeDialogueCompleteEvent> completes = listen(EventForgeDialogueCompleteEvent.class);
        List<EventForgeDialogueCancelEvent> cancels = listen(EventForgeDialogueCancelEvent.class);
        assertEquals(Set.of("intro"), dialogues.getDialogueIds("story"));

        // The dialogue id is trimmed and matched ignoring case, and the first line is sent at once
        // as speaker, colon, then text, with its title shown and an empty subtitle.
        CompletableFuture<DialogueSessionInfo> intro = dialogues.startEventDialogue(ann, "story", " Intro");
        assertEquals(List.of("Guide: Hi Ann"), ann.getMessages());
        assertEquals(List.of("Welcome|"), ann.getTitles());
        // The first line's delay of 2 seconds is 40 ticks, after which the second line and its
        // sound play.
        server.tick(40);
        assertEquals(List.of("entity.villager.yes"), ann.getSounds());
        assertFalse(intro.isDone());
        // After the second line's 1-second delay the dialogue completes and its command runs from
        // the console with the placeholder filled.
        server.tick(20);
        assertTrue(intro.get().isCompleted());
        assertEquals(List.of("Guide: Hi Ann", "Bye"), ann.getMessages());
        assertEquals(List.of("CONSOLE issued server command: /say Ann done"), server.getLog());
        assertEquals("intro", completes.get(0).getDialogueId());

        DialogueLineInfo line = new DialogueLineInfo("", "Wait", "", "", "", 5);
        CompletableFuture<DialogueSessionInfo> first = dialogues.startEventDialogue(bo, "story", "intro");
        // While a dialogue runs, a start whose boolean flag is false fails, and one whose flag is
        // true cancels the running one and takes its place.
        assertThrows(ExecutionException.class, () -> dialogues.startDialogue(bo, new DialogueSequenceInfo("x", "", null, false,
            List.of(line), List.of())).get());
        CompletableFuture<DialogueSessionInfo> second = dialogues.startDialogue(bo, new DialogueSequenceInfo("y", "", null, true,
            List.of(line), List.of()));
        assertTrue(first.get().isCancelled());
        assertEquals("y", dialogues.getActiveSession(bo).orElseThrow().getDialogueId());
        // Quitting cancels the player's active dialogue, making two cancel events in all.
        server.quit(bo);
        assertTrue(second.get().isCancelled());
        assertEquals(2, cancels.size());
        // An unknown dialogue id and a sequence with no lines both fail their future.
        assertThrows(ExecutionException.class, () -> dialogues.startEventDialogue(ann, "story", "outro").get());
        assertThrows(ExecutionException.class, () -> dialogues.startDialogue(ann, new DialogueSequenceInfo("z", "", null, true,
            List.of(), List.of())).get());
    }

    @Test
    void reloadCountsAndLoadsEventsOfAddonObjectiveTypes() throws Exception {
        // PARKOUR is unknown at first enable, so this event is skipped until the type exists and
        // events are reloaded.
        event("parkour", "duration: 1h\nobjective: {type: PARKOUR, points: 7}\nschedule: {every: 1h}\n");
        event("broken", "duration: 1h\nobjective: {type: MINE_BLOCKS, blocks: [unobtainium]}\nmilestones: [{id: x}]\n");
        enable("true");
        assertFalse(events.isEventLoaded("parkour"));
        // Registering the add-on alone doesn't reload events; the reload below loads parkour.
        EventForgeAPI.getObjectiveRegistry().register(new EventObjectiveHandler<>() {
            @Override
            public String getId() {
                return "parkour";
            }

            @Override
            public ObjectiveLoadResult<EventObjectiveData> load(EventObjectiveLoadContext context) {
                // The points value is carried in the data's toString and parsed back on each
                // break.
                int points = context.getInt("points", 1);
                return ObjectiveLoadResult.success(new EventObjectiveData() {
                    @Override
                    public String toString() {
                        return String.valueOf(points);
                    }
                });
            }

            @Override
            public void onBlockBreak(EventObjectiveSession session, EventObjectiveData data, Player player, BlockBreakEvent event) {
                session.addScore(player, Integer.parseInt(data.toString()));
            }
        });
        List<EventForgeReloadEvent> reloads = listen(EventForgeReloadEvent.class);
        List<EventForgeVoteCancelEvent> voteCancels = listen(EventForgeVoteCancelEvent.class);
        // A running vote and a running event let the test check that reload cancels the vote and
        // stops the event.
        EventForgeAPI.getEventVoteService().startVote(server.getConsoleSender(), List.of("koth", "story"));
        events.startEvent("story");

        assertTrue(events.reloadEvents());
        EventForgeReloadEvent reload = reloads.get(0);
        // Reload reports three loaded events, koth, story and parkour, while broken stays out;
        // parkour is the one scheduled event, and nine types are registered, the eight built-ins
        // plus parkour.
        assertEquals(List.of(3, 1, 2, 1, 9), List.of(reload.getLoadedEvents(), reload.getValidationWarnings(),
            reload.getValidationErrors(), reload.getScheduledEvents(), reload.getRegisteredObjectives()));
        assertTrue(voteCancels.get(0).isReload());
        assertFalse(events.isEventActive("story"));
        events.startEvent("parkour");
        breakStone(ann);
        // The add-on scores the 7 points read from the file.
        assertEquals(Map.of(ann.getUniqueId(), 7), events.getScores("parkour"));
    }

    @Test
    void apiIsInternalAndGoneAfterDisable() throws Exception {
        enable("true");
        assertTrue(EventForgeAPI.isAvailable());
        // initialize called from outside the plugin is refused with a SecurityException.
        assertThrows(SecurityException.class, () -> EventForgeAPI.initialize(null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null));
        server.getPluginManager().disablePlugin(plugin);
        assertFalse(EventForgeAPI.isAvailable());
        // After disable the API reports unavailable, and service getters throw.
        assertThrows(IllegalStateException.class, EventForgeAPI::getEventService);
    }
}
