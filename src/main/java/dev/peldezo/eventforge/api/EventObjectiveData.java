package dev.peldezo.eventforge.api;

/**
 * Per-objective state passed to handler hooks. Its one member, clearRuntimeState, runs at each
 * session start.
 */
public interface EventObjectiveData {

    /**
     * Forgets what the previous run recorded. Data without runtime state keeps this no-op.
     */
    default void clearRuntimeState() {
        // Nothing to clear
    }
}
