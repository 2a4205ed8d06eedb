package dev.peldezo.eventforge.api.event;

/**
 * Type of reward that EventForge is resolving.
 */
public enum EventForgeRewardType {
    /**
     * Carried on EventForgeRewardExecuteEvent so listeners can handle the two kinds of reward
     * differently.
     */
    PARTICIPATION,
    LEADERBOARD
}
