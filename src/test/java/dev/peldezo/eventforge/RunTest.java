/*
 * Drives one event, "rush", through the public API. setUp writes a 60-second MINE_BLOCKS event
 * with a five-minute cooldown, a prize variable, two milestones, and participation and leaderboard
 * rewards, then enables the plug-in and joins Ann and Bo. The tests start, score, finish or stop
 * the run and check the resulting scores, reward commands, cooldown, stats and history. They also
 * check how listeners of the plug-in's events can cancel or change milestone actions and reward
 * commands. The last test registers an addon action type and runs it directly through the action
 * service.
 */
package dev.peldezo.eventforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import dev.peldezo.eventforge.api.EventAction;
import dev.peldezo.eventforge.api.EventActionContext;
import dev.peldezo.eventforge.api.EventForgeAPI;
import dev.peldezo.eventforge.api.EventHistoryInfo;
import dev.peldezo.eventforge.api.EventScoreEntry;
import dev.peldezo.eventforge.api.EventService;
import dev.peldezo.eventforge.api.PlayerStatsInfo;
import dev.peldezo.eventforge.api.event.EventForgeEventFinishEvent;
import dev.peldezo.eventforge.api.event.EventForgeEventStartEvent;
import dev.peldezo.eventforge.api.event.EventForgeEventStopEvent;
import dev.peldezo.eventforge.api.event.EventForgePlayerMilestoneEvent;
import dev.peldezo.eventforge.api.event.EventForgeRewardExecuteEvent;
import org.bukkit.standin.StandInPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RunTest extends PluginTestBase {

    private EventService events;
    private StandInPlayer ann;
    private StandInPlayer bo;

    @BeforeEach
    void setUp() throws Exception {
        // Milestone ten sets no once-per-player key and fires once per player; twenty sets it
        // false and fires every time a score reaches 20. DANCE is not a registered action type.
        event("rush", """
                display-name: Rush
                duration: 60s
                cooldown: 5m
                variables: {prize: diamond}
                objective: {type: MINE_BLOCKS}
                milestones:
                  - {id: ten, score: 10, actions: [{type: MESSAGE, message: "{player_name} hit {new_score}"}, {type: DANCE}]}
                  - {id: twenty, score: 20, once-per-player: false, actions: [{type: command, command: "say {player_name} {old_score}"}]}
                rewards:
                  participation: ["give {player_name} bread 1"]
                  leaderboard: {1: ["give {player_name} {prize} {score}"], 2: ["give {player_name} coal {position}"]}
                """);
        enable();
        events = EventForgeAPI.getEventService();
        ann = server.join("Ann");
        bo = server.join("Bo");
    }

    @Test
    void runsFromStartToFinishWithRewardsStatsAndCooldown() {
        List<EventForgeEventStartEvent> starts = listen(EventForgeEventStartEvent.class);
        List<EventForgeEventFinishEvent> finishes = listen(EventForgeEventFinishEvent.class);
        assertEquals("Unknown event: nope.", events.getStartCheckResult("nope").getReason());
        // Event ids are matched without regard to case.
        assertTrue(events.startEvent("RUSH"));
        assertEquals(1, starts.size());
        assertEquals("The event is already running.", events.getStartCheckResult("rush").getReason());
        assertTrue(events.getEventInfo("rush").orElseThrow().isActive());

        // Ann ends at 4 + 5 = 9, while setScore replaces Bo's score with 7, so Ann leads and Bo
        // ranks 2.
        events.addScore("rush", ann, 4);
        events.setScore("rush", bo, 7);
        events.addScore("rush", ann, 5);
        assertEquals(Optional.of(9), events.getScore("rush", ann.getUniqueId()));
        assertEquals(Optional.of(2), events.getRank("rush", bo));
        assertEquals(List.of("Ann", "Bo"), events.getLeaderboard("rush", 5).stream().map(EventScoreEntry::getPlayerName).toList());
        assertEquals(Optional.of(2), events.getParticipantCount("rush"));
        // After 59 of the 60 seconds, one remains; the next second finishes the run.
        advance(59);
        assertEquals(Optional.of(1L), events.getActiveEventSecondsRemaining("rush"));
        advance(1);

        assertFalse(events.isEventActive("rush"));
        assertEquals(1, finishes.size());
        // Leaderboard rewards run before participation rewards. Place 1 fills {prize} from the
        // variables and {score} with 9, and place 2 fills {position} with 2; then each participant
        // gets bread.
        assertEquals(List.of("CONSOLE issued server command: /give Ann diamond 9",
            "CONSOLE issued server command: /give Bo coal 2",
            "CONSOLE issued server command: /give Ann bread 1",
            "CONSOLE issued server command: /give Bo bread 1"), server.getLog());
        // The five-minute cooldown begins at the finish, giving 300 seconds.
        assertEquals(Optional.of(300L), events.getEventCooldownRemainingSeconds("rush"));
        assertEquals("The event is on cooldown for 300 more seconds.", events.getStartCheckResult("rush").getReason());
        assertTrue(events.clearEventCooldown("rush"));
        assertTrue(events.canStartEvent("rush"));

        PlayerStatsInfo annStats = EventForgeAPI.getStatsService().getPlayerStats(ann).orElseThrow();
        assertEquals(List.of(1, 1, 9, 9), List.of(annStats.getEventsPlayed(), annStats.getWins(),
            annStats.getTotalScore(), annStats.getBestScore()));
        // The lookup trims and lowercases " RUSH"; Bo played but did not win.
        assertEquals(0, EventForgeAPI.getStatsService().getPlayerEventStats(bo.getUniqueId(), " RUSH").orElseThrow().getWins());
        EventHistoryInfo history = EventForgeAPI.getStatsService().getRecentEventHistory(1).get(0);
        assertEquals(List.of("rush", 2, "Ann", 1), List.of(history.getEventId(), history.getParticipants(),
            history.getWinners().get(0).getPlayerName(), history.getWinners().get(0).getPosition()));
    }

    @Test
    void statsSurviveARestart() throws Exception {
        // Finishing writes stats and history. The second enable builds a new server on the same
        // data folder, so what is read back must come from saved data.
        events.startEvent("rush");
        events.addScore("rush", ann, 3);
        assertTrue(events.finishEvent("rush"));
        server.getPluginManager().disablePlugin(plugin);
        enable();

        assertEquals(1, EventForgeAPI.getStatsService().getTrackedPlayerCount());
        assertEquals(3, EventForgeAPI.getStatsService().getPlayerStats(ann.getUniqueId()).orElseThrow().getBestScore());
        assertEquals("Ann", EventForgeAPI.getStatsService().getEventHistory().get(0).getWinners().get(0).getPlayerName());
    }

    @Test
    void stopEndsARunWithoutRewardsOrCooldown() {
        List<EventForgeEventStopEvent> stops = listen(EventForgeEventStopEvent.class);
        events.startEvent("rush");
        events.addScore("rush", ann, 3);

        // stopAllEvents returns how many runs it stopped. A stop ends the run without reward
        // commands, without a cooldown and without a history entry.
        assertEquals(1, events.stopAllEvents());
        assertEquals(1, stops.size());
        assertFalse(events.stopEvent("rush"));
        assertFalse(events.isEventOnCooldown("rush"));
        assertEquals(List.of(), server.getLog());
        assertEquals(0, EventForgeAPI.getStatsService().getHistoryCount());
    }

    @Test
    void milestonesFireTheirEventAndRunActionsUnlessCancelled() {
        // The reaction cancels every milestone reached by Bo, so Bo's milestone events are still
        // recorded but their actions do not run.
        List<EventForgePlayerMilestoneEvent> reached = listen(EventForgePlayerMilestoneEvent.class,
            milestone -> milestone.setCancelled(milestone.getPlayer() == bo));
        events.startEvent("rush");
        // A score of 12 fires ten. A score of 25 fires only twenty, because ten already fired for
        // Ann. A score of 20 after a reset fires twenty again. Bo's 30 fires ten and twenty, both
        // cancelled.
        events.addScore("rush", ann, 12);
        events.setScore("rush", ann, 0);
        events.setScore("rush", ann, 25);
        events.setScore("rush", ann, 0);
        events.setScore("rush", ann, 20);
        events.addScore("rush", bo, 30);

        assertEquals(List.of("ten", "twenty", "twenty", "ten", "twenty"),
            reached.stream().map(milestone -> milestone.getMilestone().getId()).toList());
        assertEquals(List.of("Ann hit 12"), ann.getMessages());
        // Each twenty run comes right after a reset to 0, so {old_score} is 0 both times; the
        // lowercase command type still runs.
        assertEquals(List.of("CONSOLE issued server command: /say Ann 0", "CONSOLE issued server command: /say Ann 0"),
            server.getLog());
        // The unknown DANCE type is logged and skipped, while the MESSAGE before it still runs.
        assertTrue(log.contains("Skipped action of unknown type 'DANCE' for milestone:ten."), log::toString);
    }

    @Test
    void rewardListenersMayCancelOrChangeCommands() {
        // Bo wins with 2, so Bo's diamond and bread commands are cancelled. Ann keeps place 2's
        // coal and her participation command, which is rewritten to cake.
        listen(EventForgeRewardExecuteEvent.class, reward -> {
            reward.setCancelled(reward.getPlayer() == bo);
            reward.setCommand(reward.getCommand().replace("bread", "cake"));
        });
        events.startEvent("rush");
        events.addScore("rush", ann, 1);
        events.addScore("rush", bo, 2);
        events.finishEvent("rush");

        assertEquals(List.of("CONSOLE issued server command: /give Ann coal 2",
            "CONSOLE issued server command: /give Ann cake 1"), server.getLog());
    }

    @Test
    void addonActionsRunWithTheirContext() {
        List<String> seen = new ArrayList<>();
        // The type is registered in lowercase but listed in upper case, in the same registry as
        // the MESSAGE and COMMAND built-ins.
        EventForgeAPI.getActionRegistry().register("cheer", (EventAction action, EventActionContext context) ->
            seen.add(context.getTriggerId() + " " + context.getEventInfo().getDisplayName() + " " + context.getScoreChange()
                + " " + context.getPlayer().map(player -> player.getName()).orElse("-") + " " + action.getValues().get("loud")
                + " " + context.parsePlaceholders("{prize}")));
        assertTrue(EventForgeAPI.getActionRegistry().getRegisteredActionTypes().containsAll(Set.of("CHEER", "COMMAND", "MESSAGE")));

        // The context takes the event from the event_id placeholder, so the display name is Rush
        // and {prize} resolves from its variables. The score change is 10 - 3 = 7, and "Cheer"
        // finds the type regardless of case.
        EventForgeAPI.getActionService().execute("milestone:x", ann, new EventAction("Cheer", Map.of("loud", true)),
            Map.of("event_id", "rush", "old_score", "3", "new_score", "10"));
        // With no player and no placeholders there is no event. The display name comes out empty,
        // the change is 0, the player falls back to "-", the missing value is null and {prize}
        // stays as written.
        EventForgeAPI.getActionService().executeAll("interact:y", null, List.of(new EventAction("CHEER", Map.of())));

        assertEquals(List.of("milestone:x Rush 7 Ann true diamond", "interact:y  0 - null {prize}"), seen);
    }
}
