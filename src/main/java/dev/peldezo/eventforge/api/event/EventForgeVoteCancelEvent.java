/*
 * Reports that the active vote was cancelled. It carries the vote info, the sender and a flag set
 * by the caller that marks a reload as the context. All three are stored as passed.
 */
package dev.peldezo.eventforge.api.event;

import dev.peldezo.eventforge.api.EventVoteInfo;

import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Called when the active vote is cancelled.
 */
public final class EventForgeVoteCancelEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();

    private final EventVoteInfo voteInfo;
    private final CommandSender sender;
    /**
     * Set by the firing code when the cancellation happened as part of a reload; this class does
     * not compute it.
     */
    private final boolean reload;

    public EventForgeVoteCancelEvent(EventVoteInfo voteInfo,
                                     CommandSender sender,
                                     boolean reload) {
        this.voteInfo = voteInfo;
        this.sender = sender;
        this.reload = reload;
    }

    public EventVoteInfo getVoteInfo() {
        return voteInfo;
    }

    public CommandSender getSender() {
        return sender;
    }

    public boolean isReload() {
        return reload;
    }

    @NotNull
    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
