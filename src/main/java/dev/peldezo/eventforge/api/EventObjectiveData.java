package dev.peldezo.eventforge.api;

/**
 * Marker type for per-objective state passed to handler hooks. It declares no members.
 */
public interface EventObjectiveData {

}
