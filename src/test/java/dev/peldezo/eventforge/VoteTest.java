/*
 * Covers voting and scheduling through the API. The enable overload here writes a config with
 * voting on, a 30-second vote, the given auto-start flag and any extra YAML. It also writes three
 * one-hour events, alpha, beta and gamma, with upper-case display names, then enables the plug-in,
 * takes the console sender and joins Ann and Bo. Tests start votes from the console or a player,
 * cast and count votes, let the clock end them, and check the end event, the winner's start and
 * the messages senders receive. The last two tests drive event schedules and scheduled votes
 * purely by advancing time.
 */
package dev.peldezo.eventforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import dev.peldezo.eventforge.api.EventForgeAPI;
import dev.peldezo.eventforge.api.EventVoteService;
import dev.peldezo.eventforge.api.ScheduleService;
import dev.peldezo.eventforge.api.ScheduledEventInfo;
import dev.peldezo.eventforge.api.event.EventForgeScheduledVoteSkipEvent;
import dev.peldezo.eventforge.api.event.EventForgeScheduledVoteStartEvent;
import dev.peldezo.eventforge.api.event.EventForgeVoteCancelEvent;
import dev.peldezo.eventforge.api.event.EventForgeVoteCastEvent;
import dev.peldezo.eventforge.api.event.EventForgeVoteEndEvent;
import dev.peldezo.eventforge.api.event.ScheduledVoteSkipReason;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.standin.StandInPlayer;
import org.junit.jupiter.api.Test;

class VoteTest extends PluginTestBase {

    private EventVoteService votes;
    private ConsoleCommandSender console;
    private StandInPlayer ann;
    private StandInPlayer bo;

    /**
     * Calls the base enable only after every file is written, since the files are read when the
     * plug-in enables.
     */
    private void enable(boolean automatic, String extra) throws Exception {
        write("config.yml", "voting: {enabled: true, duration: 30s, start-winner-automatically: " + automatic + "}\n" + extra);
        for (String id : List.of("alpha", "beta", "gamma")) {
            event(id, "display-name: " + id.toUpperCase() + "\nduration: 1h\nobjective: {type: MINE_BLOCKS}\n");
        }
        enable();
        votes = EventForgeAPI.getEventVoteService();
        console = server.getConsoleSender();
        ann = server.join("Ann");
        bo = server.join("Bo");
    }

    @Test
    void voteEndsWithTheMostVotesAndStartsTheWinner() throws Exception {
        enable(true, "");
        List<EventForgeVoteCastEvent> casts = listen(EventForgeVoteCastEvent.class);
        List<EventForgeVoteEndEvent> ends = listen(EventForgeVoteEndEvent.class);
        // Options are matched without regard to case, the duplicate is dropped and the unknown
        // nope is ignored, leaving alpha and beta in the given order.
        assertTrue(votes.startVote(console, List.of("Alpha", "beta", "nope", "alpha")));
        assertEquals(List.of("alpha", "beta"), votes.getActiveVoteOptionIds());

        assertTrue(votes.castVote(ann, "alpha"));
        assertTrue(votes.castVote(bo, "alpha"));
        // Bo switches from alpha to beta, which is the third cast event and is marked as a changed
        // vote. Cy's vote makes alpha 2 (Ann, Cy) against beta 1, 3 votes in all. Gamma is not an
        // option, so Ann's try fails.
        assertTrue(votes.castVote(bo, "BETA"));
        assertTrue(votes.castVote(server.join("Cy"), "alpha"));
        assertFalse(votes.castVote(ann, "gamma"));
        assertTrue(casts.get(2).isChangedVote());
        assertEquals("alpha", casts.get(2).getPreviousEventId());
        assertEquals(List.of(2, 1, 3), List.of(votes.getActiveVote().orElseThrow().getVoteCount("alpha"),
            votes.getActiveVote().orElseThrow().getVoteCount("beta"), votes.getActiveVote().orElseThrow().getTotalVotes()));
        votes.sendStatus(ann);
        assertEquals(List.of("ALPHA: 2 votes", "BETA: 1 votes", "30 seconds left."), ann.getMessages());

        // The 30-second vote ends on the clock; with auto start on, the winner alpha starts at
        // once.
        advance(30);
        assertFalse(votes.isVoteActive());
        EventForgeVoteEndEvent end = ends.get(0);
        assertEquals(List.of("alpha", false, true, true), List.of(end.getWinnerId(), end.isTied(),
            end.wasAutoStartAttempted(), end.wasAutoStartSucceeded()));
        assertTrue(EventForgeAPI.getEventService().isEventActive("alpha"));
    }

    @Test
    void tieGoesToTheFirstOptionAndWaitsForConfirmation() throws Exception {
        enable(false, "");
        List<EventForgeVoteEndEvent> ends = listen(EventForgeVoteEndEvent.class);
        // Option order decides a tie: 1 to 1 goes to beta, which is listed first, and with auto
        // start off the winner waits for confirmWinner.
        votes.startVote(console, List.of("beta", "alpha"));
        votes.castVote(ann, "alpha");
        votes.castVote(bo, "beta");
        advance(30);

        assertEquals(List.of("beta", true, false), List.of(ends.get(0).getWinnerId(), ends.get(0).isTied(),
            ends.get(0).wasAutoStartAttempted()));
        // confirmWinner refuses a player without eventforge.admin, then refuses while beta is
        // already running, telling Ann why each time. The console may confirm, and a second
        // confirm fails because the pending winner has been used up.
        assertFalse(votes.confirmWinner(ann));
        ann.addPermission("eventforge.admin");
        EventForgeAPI.getEventService().startEvent("beta");
        assertFalse(votes.confirmWinner(ann));
        EventForgeAPI.getEventService().stopEvent("beta");
        assertEquals(List.of("You do not have permission to do that.", "The event is already running."), ann.getMessages());
        assertTrue(votes.confirmWinner(console));
        assertTrue(EventForgeAPI.getEventService().isEventActive("beta"));
        assertFalse(votes.confirmWinner(console));

        // A vote that ends with no votes cast has no winner.
        votes.startVote(console, List.of("alpha", "gamma"));
        advance(30);
        assertFalse(ends.get(1).hasWinner());
    }

    @Test
    void refusedStartsTellTheSenderWhy() throws Exception {
        enable(true, "");
        List<EventForgeVoteCancelEvent> cancels = listen(EventForgeVoteCancelEvent.class);
        // Without permission Ann cannot start a vote. With it, a list that leaves only one loaded
        // event is refused, and a second start is refused while a vote is running.
        assertFalse(votes.startVote(ann, List.of("alpha", "beta")));
        ann.addPermission("eventforge.admin");
        assertFalse(votes.startVote(ann, List.of("alpha", "nope")));
        assertTrue(votes.startVote(ann, List.of("alpha", "beta")));
        assertFalse(votes.startVote(ann, List.of("alpha", "gamma")));
        // Bo's cancel is refused; Ann's succeeds and fires one cancel event that is not caused by
        // a reload.
        assertFalse(votes.cancelVote(bo));
        assertTrue(votes.cancelVote(ann));
        votes.sendStatus(ann);

        assertEquals(List.of("You do not have permission to do that.", "A vote needs two or more loaded events.",
            "A vote is already running.", "No vote is running."), ann.getMessages());
        assertEquals(1, cancels.size());
        assertFalse(cancels.get(0).isReload());
    }

    @Test
    void schedulesAnnounceAndStartTheirEvent() throws Exception {
        // raid repeats every minute with announcements 30 and 10 seconds ahead; late gives only
        // every: 2m, so a schedule works without a type.
        event("raid", "duration: 20s\nobjective: {type: MINE_BLOCKS}\nschedule: {type: INTERVAL, every: 1m, announce-before: [30, 10]}\n");
        event("late", "duration: 20s\nobjective: {type: MINE_BLOCKS}\nschedule: {every: 2m}\n");
        enable(true, "");
        ScheduleService schedules = EventForgeAPI.getScheduleService();
        // Upcoming events come soonest first: raid at 60 s, then late at 120 s. The first start is
        // computed from the clock at enable, now + 60, and ids are matched without regard to case.
        assertEquals(List.of("raid", "late"), schedules.getUpcomingEvents(5).stream().map(ScheduledEventInfo::getEventId).toList());
        assertEquals(Optional.of(now + 60), schedules.getNextStartEpochSecond("RAID"));

        // At 30 s the 30-second announcement goes out and at 50 s the 10-second one, leaving 10
        // seconds to the start.
        advance(30);
        advance(20);
        assertEquals(Optional.of(10L), schedules.getSecondsUntilNextStart("raid"));
        assertEquals(List.of("raid starts in 30 seconds!", "raid starts in 10 seconds!"), ann.getMessages());
        advance(10);
        assertTrue(EventForgeAPI.getEventService().isEventActive("raid"));
        // now has moved 60 seconds, so now + 60 is the next interval after this start.
        assertEquals(Optional.of(now + 60), schedules.getNextStartEpochSecond("raid"));
    }

    @Test
    void scheduledVoteStartsOnceAndSkipsWhileAnEventRuns() throws Exception {
        // Nightly runs every 100 s with two options drawn from three, and its own auto start
        // overrides the config's false. paused is disabled, and rival, every 110 s, may try to
        // open a vote while another one runs.
        enable(false, """
                scheduled-votes:
                  enabled: true
                  schedules:
                    Nightly: {every: 100s, duration: 20s, options: [alpha, beta, gamma], randomize-options: true,
                              randomize-amount: 2, start-winner-automatically: true}
                    paused: {enabled: false, every: 50s, options: [alpha, beta]}
                    rival: {every: 110s, options: [alpha, beta], require-no-active-vote: false}
                """);
        List<EventForgeScheduledVoteStartEvent> starts = listen(EventForgeScheduledVoteStartEvent.class);
        List<EventForgeScheduledVoteSkipEvent> skips = listen(EventForgeScheduledVoteSkipEvent.class);
        // Schedule names are matched without regard to case; a disabled schedule has no next vote.
        assertEquals(Optional.of(100L), EventForgeAPI.getScheduledVoteService().getSecondsUntilNextVote("nightly"));
        assertEquals(Optional.empty(), EventForgeAPI.getScheduledVoteService().getSecondsUntilNextVote("paused"));

        advance(100);
        assertEquals(1, starts.size());
        assertEquals(2, starts.get(0).getSelectedOptionIds().size());
        assertEquals(starts.get(0).getSelectedOptionIds(), votes.getActiveVoteOptionIds());
        votes.castVote(ann, votes.getActiveVoteOptionIds().get(0));
        // The 20-second scheduled vote ends at 120 s and its winner starts, giving one active
        // one-hour event.
        advance(20);
        assertEquals(1, EventForgeAPI.getEventService().getActiveEventCount());

        // Rival's turn at 110 s fell while the Nightly vote was open until 120 s, matching the
        // VOTE_START_FAILED skip. Nightly's second turn at 200 s is skipped because the event from
        // its first vote is still running.
        advance(80);
        assertEquals(1, starts.size());
        assertEquals(List.of(ScheduledVoteSkipReason.VOTE_START_FAILED, ScheduledVoteSkipReason.ACTIVE_EVENT),
            skips.stream().map(EventForgeScheduledVoteSkipEvent::getReason).toList());
    }
}
