/*
 * Contract for finding dialogues by event id and dialogue id, and for starting, querying and
 * cancelling a player's dialogue session.
 */
package dev.peldezo.eventforge.api;

import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.bukkit.entity.Player;

public interface DialogueService {

    Set<String> getDialogueIds(String eventId);

    Optional<DialogueSequenceInfo> getDialogue(String eventId, String dialogueId);

    boolean hasDialogue(String eventId, String dialogueId);

    boolean isInDialogue(Player player);

    Optional<DialogueSessionInfo> getActiveSession(Player player);

    CompletableFuture<DialogueSessionInfo> startDialogue(Player player, DialogueSequenceInfo dialogue);

    /**
     * Unlike startDialogue, which takes a sequence directly, this one looks the sequence up by
     * event id and dialogue id.
     */
    CompletableFuture<DialogueSessionInfo> startEventDialogue(Player player, String eventId, String dialogueId);

    boolean cancelDialogue(Player player);
}
