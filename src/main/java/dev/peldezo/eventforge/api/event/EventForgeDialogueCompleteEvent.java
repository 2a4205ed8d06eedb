/*
 * Carries the dialogue session details and, when it is available, the online player for a
 * completed dialogue. Listeners receive it through Bukkit's static handler list. The player name
 * and the event and dialogue ids are read through the session info, not stored.
 */
package dev.peldezo.eventforge.api.event;

import dev.peldezo.eventforge.api.DialogueSessionInfo;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Called when an event dialogue completes.
 */
public final class EventForgeDialogueCompleteEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();

    private final DialogueSessionInfo sessionInfo;
    /**
     * Nullable, unlike sessionInfo, so listeners must null-check it before using any online-player
     * calls.
     */
    private final Player player;

    public EventForgeDialogueCompleteEvent(DialogueSessionInfo sessionInfo, @Nullable Player player) {
        this.sessionInfo = sessionInfo;
        this.player = player;
    }

    public DialogueSessionInfo getSessionInfo() {
        return sessionInfo;
    }

    @Nullable
    public Player getPlayer() {
        return player;
    }

    /**
     * Delegates to sessionInfo, so a null session passed to the constructor makes this getter and
     * the id getters throw NullPointerException.
     */
    public String getPlayerName() {
        return sessionInfo.getPlayerName();
    }

    public String getEventId() {
        return sessionInfo.getEventId();
    }

    public String getDialogueId() {
        return sessionInfo.getDialogueId();
    }

    @NotNull
    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    /**
     * Bukkit finds this static method by reflection when a listener registers, so it must return
     * the same list as getHandlers.
     */
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
