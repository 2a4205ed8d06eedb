/*
 * Reports a scheduled vote starting, with the vote info and the option ids it picked. The
 * constructor cleans the ids into a read-only list: blanks are dropped, case is folded and
 * duplicates are removed. A null list becomes an empty one.
 */
package dev.peldezo.eventforge.api.event;

import dev.peldezo.eventforge.api.ScheduledVoteInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Called when a scheduled vote starts.
 */
public final class EventForgeScheduledVoteStartEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();

    private final ScheduledVoteInfo scheduledVoteInfo;
    private final List<String> selectedOptionIds;

    public EventForgeScheduledVoteStartEvent(ScheduledVoteInfo scheduledVoteInfo,
                                             List<String> selectedOptionIds) {
        this.scheduledVoteInfo = scheduledVoteInfo;
        // The cleaned list is a fresh ArrayList wrapped as unmodifiable. Later changes to the
        // caller's list therefore do not show up here, and listeners cannot modify it.
        this.selectedOptionIds = selectedOptionIds == null
                ? List.of()
                : Collections.unmodifiableList(normalizeOptions(selectedOptionIds));
    }

    public ScheduledVoteInfo getScheduledVoteInfo() {
        return scheduledVoteInfo;
    }

    public List<String> getSelectedOptionIds() {
        return selectedOptionIds;
    }

    @NotNull
    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    /**
     * Keeps the order of each id's first appearance. For example, [" Pvp", "pvp", null, "  ",
     * "Race"] gives ["pvp", "race"].
     */
    private List<String> normalizeOptions(List<String> rawOptions) {
        List<String> normalizedOptions = new ArrayList<>();
        for (String rawOption : rawOptions) {
            if (rawOption == null || rawOption.isBlank()) {
                continue;
            }

            // Locale.ROOT makes lower-casing independent of the server's default locale. Without
            // it, locale-specific casing rules could produce ids that do not match.
            String normalizedOption = rawOption.trim().toLowerCase(Locale.ROOT);
            // The duplicate check runs after trimming and lower-casing, so "PvP" and " pvp" count
            // as the same id.
            if (!normalizedOptions.contains(normalizedOption)) {
                normalizedOptions.add(normalizedOption);
            }
        }
        return normalizedOptions;
    }
}
