/*
 * Fired before a reward command runs. It carries the event info, objective session, player
 * identity, score, leaderboard position and reward type. Listeners can rewrite the command with
 * setCommand or cancel the event through the Cancellable flag. The original command is kept
 * separately, so the change a listener made can be compared against it.
 */
package dev.peldezo.eventforge.api.event;

import dev.peldezo.eventforge.api.EventInfo;
import dev.peldezo.eventforge.api.EventObjectiveSession;

import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Called before a reward command is executed.
 */
public final class EventForgeRewardExecuteEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();

    private final EventInfo eventInfo;
    private final EventObjectiveSession session;
    private final OfflinePlayer player;
    private final UUID playerUuid;
    private final String playerName;
    private final int score;
    private final int position;
    private final EventForgeRewardType rewardType;
    /**
     * Snapshot taken at construction. setCommand never touches it, so it still holds the command
     * as first passed in after listeners rewrite it.
     */
    private final String originalCommand;
    /**
     * Mutable copy that listeners may replace. For example, an event built with command "a"
     * followed by setCommand("b") returns "b" from getCommand and still "a" from
     * getOriginalCommand.
     */
    private String command;
    /**
     * Starts false and changes only through setCancelled.
     */
    private boolean cancelled;

    public EventForgeRewardExecuteEvent(EventInfo eventInfo,
                                        EventObjectiveSession session,
                                        OfflinePlayer player,
                                        UUID playerUuid,
                                        String playerName,
                                        int score,
                                        int position,
                                        EventForgeRewardType rewardType,
                                        String command) {
        this.eventInfo = eventInfo;
        this.session = session;
        this.player = player;
        this.playerUuid = playerUuid;
        this.playerName = playerName;
        this.score = score;
        this.position = position;
        this.rewardType = rewardType;
        this.originalCommand = command;
        this.command = command;
    }

    public EventInfo getEventInfo() {
        return eventInfo;
    }

    public EventObjectiveSession getSession() {
        return session;
    }

    public OfflinePlayer getPlayer() {
        return player;
    }

    public UUID getPlayerUuid() {
        return playerUuid;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getEventId() {
        return eventInfo.getId();
    }

    public String getEventDisplayName() {
        return eventInfo.getDisplayName();
    }

    public int getScore() {
        return score;
    }

    public int getPosition() {
        return position;
    }

    public EventForgeRewardType getRewardType() {
        return rewardType;
    }

    public String getOriginalCommand() {
        return originalCommand;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        // A null becomes an empty string, so after any setCommand call getCommand is non-null. The
        // constructor applies no such guard, so a null passed there stays null until setCommand is
        // called.
        this.command = command == null ? "" : command;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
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
