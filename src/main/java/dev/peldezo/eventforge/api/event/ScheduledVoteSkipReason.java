package dev.peldezo.eventforge.api.event;

/**
 * Reason why a scheduled vote could not be started.
 */
public enum ScheduledVoteSkipReason {
    ACTIVE_EVENT,
    ACTIVE_VOTE,
    NOT_ENOUGH_OPTIONS,
    VOTE_MANAGER_UNAVAILABLE,
    VOTE_START_FAILED,
    /**
     * Also the value EventForgeScheduledVoteSkipEvent uses when it is given a null reason.
     */
    INVALID_CONFIG
}
