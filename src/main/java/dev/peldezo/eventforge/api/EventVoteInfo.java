package dev.peldezo.eventforge.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Immutable vote snapshot.
 */
public final class EventVoteInfo {

    private final List<String> optionIds;
    private final Map<String, String> displayNames;
    private final Map<String, Integer> voteCounts;
    private final int totalVotes;
    private final long secondsLeft;
    private final boolean ended;
    private final String winnerId;

    /**
     * Creates a vote snapshot.
     *
     * @param optionIds ordered event ids
     * @param displayNames display names by event id
     * @param voteCounts vote counts by event id
     * @param totalVotes total player votes
     * @param secondsLeft seconds until vote end
     * @param ended true if voting has ended
     * @param winnerId winner id, or null
     */
    public EventVoteInfo(
            List<String> optionIds,
            Map<String, String> displayNames,
            Map<String, Integer> voteCounts,
            int totalVotes,
            long secondsLeft,
            boolean ended,
            String winnerId
    ) {
        // Ids are trimmed and lowercased with Locale.ROOT, and blanks are skipped. Duplicates
        // after normalization are dropped, keeping first-seen order, so ["Koth", " koth", "ctf"]
        // gives ["koth", "ctf"].
        List<String> normalizedOptions = new ArrayList<>();
        if (optionIds != null) {
            for (String optionId : optionIds) {
                if (optionId == null || optionId.isBlank()) {
                    continue;
                }
                String normalizedId = optionId.trim().toLowerCase(Locale.ROOT);
                if (!normalizedOptions.contains(normalizedId)) {
                    normalizedOptions.add(normalizedId);
                }
            }
        }

        Map<String, String> normalizedDisplayNames = new LinkedHashMap<>();
        if (displayNames != null) {
            for (Map.Entry<String, String> entry : displayNames.entrySet()) {
                if (entry.getKey() == null || entry.getKey().isBlank()) {
                    continue;
                }
                String normalizedId = entry.getKey().trim().toLowerCase(Locale.ROOT);
                // Keys that normalize to the same id overwrite each other, so the last one wins. A
                // null display name falls back to the normalized id.
                normalizedDisplayNames.put(normalizedId, entry.getValue() == null ? normalizedId : entry.getValue());
            }
        }

        Map<String, Integer> normalizedVoteCounts = new LinkedHashMap<>();
        if (voteCounts != null) {
            for (Map.Entry<String, Integer> entry : voteCounts.entrySet()) {
                if (entry.getKey() == null || entry.getKey().isBlank()) {
                    continue;
                }
                String normalizedId = entry.getKey().trim().toLowerCase(Locale.ROOT);
                // Null and negative counts become 0. Keys that collide after normalization keep
                // the last count.
                normalizedVoteCounts.put(normalizedId, Math.max(0, entry.getValue() == null ? 0 : entry.getValue()));
            }
        }

        // Display names and vote counts are not checked against optionIds, so either map may hold
        // ids that are not options.
        this.optionIds = Collections.unmodifiableList(normalizedOptions);
        this.displayNames = Collections.unmodifiableMap(normalizedDisplayNames);
        this.voteCounts = Collections.unmodifiableMap(normalizedVoteCounts);
        // The total is taken as passed, floored at 0, and not recomputed from voteCounts, so the
        // two can differ.
        this.totalVotes = Math.max(0, totalVotes);
        this.secondsLeft = Math.max(0L, secondsLeft);
        this.ended = ended;
        // A null or blank winner is stored as "", which hasWinner reads as no winner.
        this.winnerId = winnerId == null || winnerId.isBlank()
                ? ""
                : winnerId.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * @return ordered vote option event ids
     */
    public List<String> getOptionIds() {
        return optionIds;
    }

    /**
     * @return display names keyed by lowercase event id
     */
    public Map<String, String> getDisplayNames() {
        return displayNames;
    }

    /**
     * @return vote counts keyed by lowercase event id
     */
    public Map<String, Integer> getVoteCounts() {
        return voteCounts;
    }

    /**
     * Gets a display name for an option.
     *
     * @param eventId event id
     * @return display name or event id fallback
     */
    public String getDisplayName(String eventId) {
        if (eventId == null || eventId.isBlank()) {
            return "";
        }
        // The lookup lowercases but does not trim, so an id with surrounding spaces misses and the
        // argument is returned as passed.
        String normalizedId = eventId.toLowerCase(Locale.ROOT);
        return displayNames.getOrDefault(normalizedId, eventId);
    }

    /**
     * Gets votes for an option.
     *
     * @param eventId event id
     * @return votes or 0
     */
    public int getVoteCount(String eventId) {
        if (eventId == null || eventId.isBlank()) {
            return 0;
        }
        return voteCounts.getOrDefault(eventId.toLowerCase(Locale.ROOT), 0);
    }

    /**
     * Checks if an option exists in this snapshot.
     *
     * @param eventId event id
     * @return true if present
     */
    public boolean hasOption(String eventId) {
        // A null id is never an option. The lookup is lowercased but not trimmed.
        return eventId != null && optionIds.contains(eventId.toLowerCase(Locale.ROOT));
    }

    public int getTotalVotes() {
        return totalVotes;
    }

    public long getSecondsLeft() {
        return secondsLeft;
    }

    public boolean hasEnded() {
        return ended;
    }

    /**
     * @return winner event id, or an empty string
     */
    public String getWinnerId() {
        return winnerId;
    }

    public boolean hasWinner() {
        return !winnerId.isBlank();
    }
}
