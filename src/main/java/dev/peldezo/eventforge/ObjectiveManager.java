/*
 * Answers the objective service by passing each question to the registry given at construction;
 * the count is the size of the registry's id collection.
 */
package dev.peldezo.eventforge;

import java.util.Collection;

import dev.peldezo.eventforge.api.ObjectiveRegistry;
import dev.peldezo.eventforge.api.ObjectiveService;

/**
 * Read service over the objective registry.
 */
final class ObjectiveManager implements ObjectiveService {

    private final ObjectiveRegistry registry;

    ObjectiveManager(ObjectiveRegistry registry) {
        this.registry = registry;
    }

    @Override
    public Collection<String> getRegisteredObjectiveIds() {
        return registry.getRegisteredIds();
    }

    @Override
    public boolean isObjectiveRegistered(String id) {
        return registry.isRegistered(id);
    }

    @Override
    public int getRegisteredObjectiveCount() {
        return registry.getRegisteredIds().size();
    }
}
