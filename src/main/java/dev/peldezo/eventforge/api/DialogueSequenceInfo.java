/*
 * Immutable description of a dialogue: a normalized id, the NPC it belongs to, its lines in order
 * and the commands to run once it completes.
 */
package dev.peldezo.eventforge.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class DialogueSequenceInfo {

    private final String id;
    private final String npcId;
    private final String displayName;
    private final boolean cancelExisting;
    private final List<DialogueLineInfo> lines;
    private final List<String> completeCommands;

    public DialogueSequenceInfo(
        String id,
        String npcId,
        String displayName,
        boolean cancelExisting,
        List<DialogueLineInfo> lines,
        List<String> completeCommands
    ) {
        this.id = normalizeId(id);
        this.npcId = npcId == null ? "" : npcId;
        // Falls back to the normalized id only when the name is null; a blank name is kept as
        // given.
        this.displayName = displayName == null ? this.id : displayName;
        this.cancelExisting = cancelExisting;
        // Copied into unmodifiable lists so later changes to the caller's list don't show here;
        // null becomes empty.
        this.lines = Collections.unmodifiableList(new ArrayList<>(lines == null ? List.of() : lines));
        this.completeCommands = Collections.unmodifiableList(new ArrayList<>(completeCommands == null ? List.of() : completeCommands));
    }

    public String getId() {
        return id;
    }

    public String getNpcId() {
        return npcId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean shouldCancelExisting() {
        return cancelExisting;
    }

    public List<DialogueLineInfo> getLines() {
        return lines;
    }

    public List<String> getCompleteCommands() {
        return completeCommands;
    }

    /**
     * Only the lines count here, so a dialogue with completion commands but no lines is still
     * empty.
     */
    public boolean isEmpty() {
        return lines.isEmpty();
    }

    /**
     * Trims, lowercases with the root locale and turns hyphens into underscores, so " Intro-Talk "
     * becomes "intro_talk". Null or blank input gives an empty string.
     */
    public static String normalizeId(String id) {
        if (id == null || id.isBlank()) {
            return "";
        }
        return id.trim().toLowerCase(Locale.ROOT).replace("-", "_");
    }
}
