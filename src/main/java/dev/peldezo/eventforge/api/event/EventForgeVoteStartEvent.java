/*
 * Reports that a vote started, with the vote info and the command sender that started it. Both are
 * stored without null checks.
 */
package dev.peldezo.eventforge.api.event;

import dev.peldezo.eventforge.api.EventVoteInfo;

import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Called when a vote starts.
 */
public final class EventForgeVoteStartEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();

    private final EventVoteInfo voteInfo;
    private final CommandSender sender;

    public EventForgeVoteStartEvent(EventVoteInfo voteInfo, CommandSender sender) {
        this.voteInfo = voteInfo;
        this.sender = sender;
    }

    public EventVoteInfo getVoteInfo() {
        return voteInfo;
    }

    public CommandSender getSender() {
        return sender;
    }

    @NotNull
    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    /**
     * Bukkit resolves this static method by reflection when listeners register, so it must return
     * the same list as getHandlers.
     */
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
