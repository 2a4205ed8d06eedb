package dev.peldezo.eventforge.objective;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Function;

import dev.peldezo.eventforge.api.EventObjectiveData;
import dev.peldezo.eventforge.api.EventObjectiveLoadContext;

/**
 * Data of MINE_BLOCKS, KILL_MOBS, FISH_ITEMS and COLLECT_ITEMS: the accepted blocks, mobs or items
 * (none listed accepts any) and the points for each.
 *
 * @param <T> Material or EntityType
 */
public final class FilteredObjectiveData<T> implements EventObjectiveData {

    private final Set<T> accepted;
    private final int points;

    public FilteredObjectiveData(Set<T> accepted, int points) {
        this.accepted = Collections.unmodifiableSet(new LinkedHashSet<>(accepted));
        this.points = points;
    }

    /**
     * Reads the list at key, warning about and skipping names that parse to null, and
     * {@code points} (default 1). A list whose every name is invalid is an error.
     */
    static <T> FilteredObjectiveData<T> read(EventObjectiveLoadContext context, String key, Function<String, T> parse, String kind) {
        Set<T> accepted = new LinkedHashSet<>();
        for (String name : context.getCleanStringList(key)) {
            T value = parse.apply(name);
            if (value == null) {
                context.warning("Invalid " + kind + " '" + name + "' at " + context.path(key) + ". Skipped.");
            } else {
                accepted.add(value);
            }
        }
        if (accepted.isEmpty() && !context.getCleanStringList(key).isEmpty()) {
            context.error("No valid " + kind + " at " + context.path(key) + ".");
        }
        return new FilteredObjectiveData<>(accepted, context.getInt("points", 1));
    }

    public boolean accepts(T value) {
        return accepted.isEmpty() || accepted.contains(value);
    }

    public int getPoints() {
        return points;
    }
}
