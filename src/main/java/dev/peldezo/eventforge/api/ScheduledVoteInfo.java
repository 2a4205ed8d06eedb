/*
 * Holds a read-only snapshot of one scheduled vote: its timing, the option ids it offers,
 * randomization settings, announcement offsets and the conditions for starting. The constructor
 * normalizes every input so no getter returns null: strings are trimmed and case-folded, numbers
 * are clamped to zero or above, and lists become unmodifiable copies.
 */
package dev.peldezo.eventforge.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Public scheduled-vote read model.
 */
public final class ScheduledVoteInfo {
    private final String id;
    private final boolean enabled;
    private final String type;
    private final int everySeconds;
    private final int durationSeconds;
    private final long nextStartEpochSecond;
    private final long secondsUntilNextStart;
    private final List<String> optionIds;
    private final boolean randomizeOptions;
    private final int randomizeAmount;
    private final List<Integer> announceBeforeSeconds;
    private final boolean startWinnerAutomatically;

    private final boolean requireNoActiveEvents;
    private final boolean requireNoActiveVote;

    public ScheduledVoteInfo(String id,
                             boolean enabled,
                             String type,
                             int everySeconds,
                             int durationSeconds,
                             long nextStartEpochSecond,
                             long secondsUntilNextStart,
                             List<String> optionIds,
                             boolean randomizeOptions,
                             int randomizeAmount,
                             List<Integer> announceBeforeSeconds,
                             boolean startWinnerAutomatically,

                             boolean requireNoActiveEvents,
                             boolean requireNoActiveVote) {
        // A null id becomes an empty string; otherwise it is trimmed and lowercased, e.g. " Weekly
        // " becomes "weekly".
        this.id = id == null ? "" : id.trim().toLowerCase(Locale.ROOT);
        this.enabled = enabled;
        // A null or blank type falls back to "NONE"; other values are trimmed and uppercased with
        // Locale.ROOT.
        this.type = type == null || type.isBlank() ? "NONE" : type.trim().toUpperCase(Locale.ROOT);
        // Negative intervals and durations clamp to 0, e.g. -30 becomes 0.
        this.everySeconds = Math.max(0, everySeconds);
        this.durationSeconds = Math.max(0, durationSeconds);
        this.nextStartEpochSecond = Math.max(0L, nextStartEpochSecond);
        // Clamping at 0 means a start time already passed reads as 0 seconds left rather than a
        // negative count.
        this.secondsUntilNextStart = Math.max(0L, secondsUntilNextStart);
        // Null options give an empty list; otherwise normalizeOptions drops blanks and duplicates
        // before the result is wrapped.
        this.optionIds = optionIds == null ? List.of() : Collections.unmodifiableList(normalizeOptions(optionIds));
        this.randomizeOptions = randomizeOptions;
        this.randomizeAmount = Math.max(0, randomizeAmount);
        this.announceBeforeSeconds = announceBeforeSeconds == null ? List.of() : Collections.unmodifiableList(new ArrayList<>(announceBeforeSeconds));
        this.startWinnerAutomatically = startWinnerAutomatically;

        this.requireNoActiveEvents = requireNoActiveEvents;
        this.requireNoActiveVote = requireNoActiveVote;
    }

    public String getId() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getType() {
        return type;
    }

    public int getEverySeconds() {
        return everySeconds;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public long getNextStartEpochSecond() {
        return nextStartEpochSecond;
    }

    public long getSecondsUntilNextStart() {
        return secondsUntilNextStart;
    }

    public List<String> getOptionIds() {
        return optionIds;
    }

    public boolean isRandomizeOptions() {
        return randomizeOptions;
    }

    public int getRandomizeAmount() {
        return randomizeAmount;
    }

    public List<Integer> getAnnounceBeforeSeconds() {
        return announceBeforeSeconds;
    }

    public boolean isStartWinnerAutomatically() {
        return startWinnerAutomatically;
    }

    public boolean isRequireNoActiveEvents() {
        return requireNoActiveEvents;
    }

    public boolean isRequireNoActiveVote() {
        return requireNoActiveVote;
    }

    /**
     * Keeps the first occurrence of each option after trimming and lowercasing, skipping null or
     * blank entries; e.g. ["Parkour", " parkour", "", "Race"] becomes ["parkour", "race"]. The
     * contains check scans the list, so cost grows with the square of its length.
     */
    private List<String> normalizeOptions(List<String> rawOptions) {
        List<String> normalizedOptions = new ArrayList<>();
        for (String rawOption : rawOptions) {
            if (rawOption == null || rawOption.isBlank()) {
                continue;
            }
            String normalizedOption = rawOption.trim().toLowerCase(Locale.ROOT);
            if (!normalizedOptions.contains(normalizedOption)) {
                normalizedOptions.add(normalizedOption);
            }
        }
        return normalizedOptions;
    }
}
