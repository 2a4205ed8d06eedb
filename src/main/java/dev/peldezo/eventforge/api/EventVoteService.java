package dev.peldezo.eventforge.api;

import java.util.List;
import java.util.Optional;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Public service for EventForge voting.
 */
public interface EventVoteService {

    /**
     * Returns whether voting is enabled.
     *
     * @return {@code true} when votes can currently be registered
     */
    boolean isVotingEnabled();

    /**
     * Returns whether a vote is currently active.
     *
     * @return {@code true} when an active vote is running
     */
    boolean isVoteActive();

    /**
     * Returns information about the currently active vote.
     *
     * @return active vote information or empty when no vote is running
     */
    Optional<EventVoteInfo> getActiveVote();

    /**
     * Returns all voteable option ids of the active vote.
     *
     * @return list of option ids
     */
    List<String> getActiveVoteOptionIds();

    /**
     * Starts a vote for the provided option ids.
     *
     * @param sender command sender used for permission and feedback checks
     * @param optionIds requested option ids
     * @return {@code true} when the vote was started
     */
    boolean startVote(CommandSender sender, List<String> optionIds);

    /**
     * Registers a vote for a player and voteable option id.
     *
     * @param player player casting the vote
     * @param optionId voteable option id
     * @return {@code true} when the vote was registered
     */
    boolean castVote(Player player, String optionId);

    /**
     * Cancels the currently active vote.
     *
     * @param sender command sender used for permission and feedback checks
     * @return {@code true} when the vote was canceled
     */
    boolean cancelVote(CommandSender sender);

    /**
     * Confirms the pending vote winner.
     *
     * @param sender command sender used for permission and feedback checks
     * @return {@code true} when the pending winner was confirmed
     */
    boolean confirmWinner(CommandSender sender);

    /**
     * Sends vote status feedback to a sender.
     *
     * @param sender command sender receiving the status
     */
    void sendStatus(CommandSender sender);
}
