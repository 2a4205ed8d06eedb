package dev.peldezo.eventforge.api;

/**
 * Interface for executing event actions.
 */
@FunctionalInterface
public interface EventActionExecutor {
    /**
     * Executes the action with the given context.
     * 
     * @param action The action to execute
     * @param context The execution context
     */
    void execute(EventAction action, EventActionContext context);
}
