package dev.peldezo.eventforge.api;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Registry for event objective handlers.
 *
 * <p>Handlers are keyed case-insensitively. Built-in EventForge objective types
 * are protected and cannot be unregistered through the public registry API.</p>
 */
public final class ObjectiveRegistry {
    private final Consumer<String> infoLogger;
    private final Consumer<String> warningLogger;
    /**
     * Keys are always the upper-cased ids, so getRegisteredIds returns upper-case ids.
     */
    private final Map<String, EventObjectiveHandler<? extends EventObjectiveData>> handlers = new HashMap<>();
    /**
     * These ids are compared after normalization, so they must stay upper case.
     */
    private static final Set<String> PROTECTED_IDS = Set.of(
            "MINE_BLOCKS",
            "KILL_MOBS",
            "FISH_ITEMS",
            "COLLECT_ITEMS",
            "MOB_INVASION",
            "CAPTURE_ZONE",
            "VISIT_REGIONS",
            "INTERACT_BLOCKS"
    );

    /**
     * Creates a registry with optional info and warning loggers.
     *
     * @param infoLogger logger for normal registry actions, may be null
     * @param warningLogger logger for rejected registry actions, may be null
     */
    public ObjectiveRegistry(Consumer<String> infoLogger, Consumer<String> warningLogger) {
        // Null loggers are replaced with no-ops, so the methods below can log without null checks.
        this.infoLogger = infoLogger == null ? ignored -> {
        } : infoLogger;
        this.warningLogger = warningLogger == null ? ignored -> {
        } : warningLogger;
    }

    /**
     * Registers an objective handler when its id is not already registered.
     *
     * @param handler handler to register
     * @return {@code true} when the handler was added, otherwise {@code false}
     */
    public boolean register(EventObjectiveHandler<? extends EventObjectiveData> handler) {
        // An invalid handler is rejected without any warning being logged.
        if (handler == null || handler.getId() == null || handler.getId().isBlank()) {
            return false;
        }
        String normalizedId = normalize(handler.getId());
        // The first registration wins. An id that differs only in case also counts as a duplicate.
        if (handlers.containsKey(normalizedId)) {
            warningLogger.accept("Objective handler already registered: " + normalizedId);
            return false;
        }
        handlers.put(normalizedId, handler);
        infoLogger.accept("Registered objective handler: " + normalizedId);
        return true;
    }

    /**
     * Unregisters an objective handler when it is registered and not protected.
     *
     * @param id objective id
     * @return {@code true} when the handler was removed, otherwise {@code false}
     */
    public boolean unregister(String id) {
        if (id == null || id.isBlank()) {
            return false;
        }
        String normalizedId = normalize(id);
        // An unknown id returns false without logging. This is checked before protection, so an
        // unregistered protected id logs nothing.
        if (!handlers.containsKey(normalizedId)) {
            return false;
        }
        if (PROTECTED_IDS.contains(normalizedId)) {
            warningLogger.accept("Cannot unregister protected EventForge objective type: " + normalizedId);
            return false;
        }
        handlers.remove(normalizedId);
        infoLogger.accept("Unregistered objective handler: " + normalizedId);
        return true;
    }

    /**
     * Looks up an objective handler by id.
     *
     * @param id objective id
     * @return optional matching handler
     */
    public Optional<EventObjectiveHandler<? extends EventObjectiveData>> get(String id) {
        if (id == null || id.isBlank()) {
            return Optional.empty();
        }
        return Optional.ofNullable(handlers.get(normalize(id)));
    }

    /**
     * Checks whether an objective handler is registered.
     *
     * @param id objective id
     * @return {@code true} when a matching handler exists
     */
    public boolean isRegistered(String id) {
        return get(id).isPresent();
    }

    /**
     * Returns all registered objective ids.
     *
     * @return immutable view of registered ids
     */
    public Collection<String> getRegisteredIds() {
        // This is a snapshot, so later registrations do not appear in it. Its order follows the
        // HashMap and is unspecified.
        return Collections.unmodifiableSet(new LinkedHashSet<>(handlers.keySet()));
    }

    private String normalize(String id) {
        // Locale.ROOT keeps the upper-casing independent of the server's default locale.
        return id.toUpperCase(Locale.ROOT);
    }
}
