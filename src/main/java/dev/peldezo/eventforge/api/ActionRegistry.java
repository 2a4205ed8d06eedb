package dev.peldezo.eventforge.api;

import java.util.Optional;
import java.util.Set;

/**
 * Registry for event action executors. Addons can register custom action types
 * that will be available in trigger configurations.
 */
public interface ActionRegistry {
    /**
     * Registers an executor for the given action type.
     * 
     * @param actionType The action type identifier
     * @param executor The executor to handle this action type
     */
    void register(String actionType, EventActionExecutor executor);

    /**
     * Unregisters an action type.
     * 
     * @param actionType The action type to unregister
     * @return true if the action type was registered and is now removed
     */
    boolean unregister(String actionType);

    /**
     * Checks if an action type is registered.
     * 
     * @param actionType The action type to check
     * @return true if the action type is registered
     */
    boolean isRegistered(String actionType);

    /**
     * Returns all registered action types.
     * 
     * @return Set of action type identifiers
     */
    Set<String> getRegisteredActionTypes();

    /**
     * Gets the executor for a given action type.
     * 
     * @param actionType The action type identifier
     * @return Optional containing the executor, or empty if not registered
     */
    Optional<EventActionExecutor> getExecutor(String actionType);
}
