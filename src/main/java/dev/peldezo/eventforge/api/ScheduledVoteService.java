package dev.peldezo.eventforge.api;

import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Public read service for automatic vote starts.
 */
public interface ScheduledVoteService {

    /**
     * Returns whether scheduled voting is enabled.
     *
     * @return whether automatic vote scheduling is enabled
     */
    boolean isScheduledVotingEnabled();

    /**
     * Returns scheduled vote read models.
     *
     * @return scheduled vote information collection
     */
    Set<ScheduledVoteInfo> getScheduledVotes();

    /**
     * Returns scheduled vote information by id.
     *
     * @param id schedule id
     * @return scheduled vote information
     */
    Optional<ScheduledVoteInfo> getScheduledVote(String id);

    /**
     * Returns the next upcoming automatic vote schedule.
     *
     * @return next scheduled vote information
     */
    Optional<ScheduledVoteInfo> getNextScheduledVote();

    /**
     * Returns upcoming automatic vote schedules.
     *
     * @param limit maximum result count
     * @return scheduled vote information list
     */
    List<ScheduledVoteInfo> getUpcomingScheduledVotes(int limit);

    /**
     * Returns the scheduled vote count.
     *
     * @return scheduled vote count
     */
    int getScheduledVoteCount();

    /**
     * Returns relative seconds until the next scheduled vote.
     *
     * @param id schedule id
     * @return relative countdown seconds until next vote
     */
    Optional<Long> getSecondsUntilNextVote(String id);
}
