package dev.peldezo.eventforge.api;

import java.util.Collection;

/**
 * Public objective registry read service.
 */
public interface ObjectiveService {

    /**
     * Returns all registered objective identifiers.
     *
     * @return objective identifier collection
     */
    Collection<String> getRegisteredObjectiveIds();

    /**
     * Checks whether an objective identifier is registered.
     *
     * @param id objective identifier
     * @return whether the objective identifier is registered
     */
    boolean isObjectiveRegistered(String id);

    /**
     * Returns the registered objective count.
     *
     * @return registered objective count
     */
    int getRegisteredObjectiveCount();
}
