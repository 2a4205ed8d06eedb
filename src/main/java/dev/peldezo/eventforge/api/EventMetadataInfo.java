/*
 * Descriptive data for an event: category, tags, difficulty, author, version string and
 * description lines, with a case-insensitive tag lookup.
 */
package dev.peldezo.eventforge.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EventMetadataInfo {

    private final String category;
    private final List<String> tags;
    private final String difficulty;
    private final String author;
    private final String version;
    private final List<String> description;

    public EventMetadataInfo(
        String category,
        List<String> tags,
        String difficulty,
        String author,
        String version,
        List<String> description
    ) {
        // The strings are stored as given, but both lists are copied into unmodifiable lists. A
        // null list throws NullPointerException, so callers with no tags or description pass
        // List.of().
        this.category = category;
        this.tags = Collections.unmodifiableList(new ArrayList<>(tags));
        this.difficulty = difficulty;
        this.author = author;
        this.version = version;
        this.description = Collections.unmodifiableList(new ArrayList<>(description));
    }

    /**
     * Defaults that EventInfo uses when no metadata is given: category "General", difficulty
     * "Normal", an empty author and version, and no tags or description lines.
     */
    public static EventMetadataInfo empty() {
        return new EventMetadataInfo("General", List.of(), "Normal", "", "", List.of());
    }

    public String getCategory() {
        return category;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public String getAuthor() {
        return author;
    }

    public String getVersion() {
        return version;
    }

    public List<String> getDescription() {
        return description;
    }

    /**
     * Matches ignoring case, so "PvP" finds a stored "pvp"; a null or blank query returns false
     * without scanning.
     */
    public boolean hasTag(String tag) {
        if (tag == null || tag.isBlank()) {
            return false;
        }
        for (String existingTag : tags) {
            if (existingTag.equalsIgnoreCase(tag)) {
                return true;
            }
        }
        return false;
    }
}
