/*
 * Read-only snapshot of one player's dialogue session: the player, which event and dialogue, and
 * whether it finished or was cancelled.
 */
package dev.peldezo.eventforge.api;

import java.util.UUID;

public final class DialogueSessionInfo {

    private final UUID playerUuid;
    private final String playerName;
    private final String eventId;
    private final String dialogueId;
    private final boolean completed;
    private final boolean cancelled;

    /**
     * The UUID is stored as given and may be null, while null names and ids become empty strings.
     * The two flags are independent, and nothing here stops both being true or both being false.
     */
    public DialogueSessionInfo(UUID playerUuid, String playerName, String eventId, String dialogueId, boolean completed, boolean cancelled) {
        this.playerUuid = playerUuid;
        this.playerName = playerName == null ? "" : playerName;
        this.eventId = eventId == null ? "" : eventId;
        this.dialogueId = dialogueId == null ? "" : dialogueId;
        this.completed = completed;
        this.cancelled = cancelled;
    }

    public UUID getPlayerUuid() {
        return playerUuid;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getEventId() {
        return eventId;
    }

    public String getDialogueId() {
        return dialogueId;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
