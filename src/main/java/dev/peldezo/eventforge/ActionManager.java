/*
 * Keeps a registry of action executors keyed by trimmed, upper-cased type names and runs actions
 * through it. Each execute call looks up the action's type and builds a Context that holds an
 * immutable copy of the extra placeholders, then hands the action and the context to the executor.
 * The Context answers score and event questions from those placeholders and renders text through
 * the plugin's variable manager, so an executor sees only what the caller put in the map.
 */
package dev.peldezo.eventforge;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import dev.peldezo.eventforge.api.ActionRegistry;
import dev.peldezo.eventforge.api.ActionService;
import dev.peldezo.eventforge.api.EventAction;
import dev.peldezo.eventforge.api.EventActionContext;
import dev.peldezo.eventforge.api.EventActionExecutor;
import dev.peldezo.eventforge.api.EventInfo;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Action types, keyed case-insensitively, and their execution. Built in are COMMAND, which runs
 * its command from the console, and MESSAGE, which sends its message to the player.
 */
final class ActionManager implements ActionRegistry, ActionService {

    private final EventForgePlugin plugin;
    /**
     * Insertion order is kept, so COMMAND and MESSAGE come first in getRegisteredActionTypes;
     * registering a type that already exists replaces its executor and keeps its position.
     */
    private final Map<String, EventActionExecutor> executors = new LinkedHashMap<>();

    ActionManager(EventForgePlugin plugin) {
        this.plugin = plugin;
        register("COMMAND", (action, context) -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
            context.parsePlaceholders(value(action, "command"))));
        // The text-effect manager is looked up each time the action runs, not here; with no player
        // the message is dropped without a warning.
        register("MESSAGE", (action, context) -> context.getPlayer().ifPresent(player -> player.sendMessage(
            plugin.getTextEffectManager().parse(context.parsePlaceholders(value(action, "message"))))));
    }

    /**
     * A missing key gives an empty string; any other value becomes text through String.valueOf, so
     * a number 5 becomes "5".
     */
    private static String value(EventAction action, String key) {
        return String.valueOf(action.getValues().getOrDefault(key, ""));
    }

    /**
     * Locale.ROOT keeps the case mapping the same whatever the server's locale, so " message "
     * becomes "MESSAGE".
     */
    private static String key(String actionType) {
        return actionType.trim().toUpperCase(Locale.ROOT);
    }

    @Override
    public void register(String actionType, EventActionExecutor executor) {
        // Null or blank types and null executors are ignored without any error.
        if (actionType != null && !actionType.isBlank() && executor != null) {
            executors.put(key(actionType), executor);
        }
    }

    @Override
    public boolean unregister(String actionType) {
        return actionType != null && executors.remove(key(actionType)) != null;
    }

    @Override
    public boolean isRegistered(String actionType) {
        return getExecutor(actionType).isPresent();
    }

    @Override
    public Set<String> getRegisteredActionTypes() {
        // Returns a snapshot copy, so later registrations do not show up in a set already handed
        // out.
        return Collections.unmodifiableSet(new LinkedHashSet<>(executors.keySet()));
    }

    @Override
    public Optional<EventActionExecutor> getExecutor(String actionType) {
        // A null type yields an empty Optional rather than an exception.
        return Optional.ofNullable(actionType == null ? null : executors.get(key(actionType)));
    }

    @Override
    public void execute(String triggerId, Player player, EventAction action) {
        execute(triggerId, player, action, Map.of());
    }

    /**
     * An unknown type logs a warning and is skipped.
     */
    @Override
    public void execute(String triggerId, Player player, EventAction action, Map<String, String> extraPlaceholders) {
        Optional<EventActionExecutor> executor = getExecutor(action.getType());
        if (executor.isEmpty()) {
            plugin.getLogger().warning("Skipped action of unknown type '" + action.getType() + "' for " + triggerId + ".");
            return;
        }
        // Map.copyOf freezes the caller's placeholders, so changes made after this call do not
        // reach the executor; it throws NullPointerException for a null key or value.
        executor.get().execute(action, new Context(triggerId, player,
            extraPlaceholders == null ? Map.of() : Map.copyOf(extraPlaceholders)));
    }

    @Override
    public void executeAll(String triggerId, Player player, List<EventAction> actions) {
        executeAll(triggerId, player, actions, Map.of());
    }

    @Override
    public void executeAll(String triggerId, Player player, List<EventAction> actions, Map<String, String> extraPlaceholders) {
        // Actions run in list order on the caller's thread; an exception from one executor ends
        // the loop, and the remaining actions do not run.
        actions.forEach(action -> execute(triggerId, player, action, extraPlaceholders));
    }

    /**
     * Reads the event from event_id and the scores from old_score and new_score.
     */
    private final class Context implements EventActionContext {
        private final String triggerId;
        private final Player player;
        private final Map<String, String> placeholders;

        private Context(String triggerId, Player player, Map<String, String> placeholders) {
            this.triggerId = triggerId;
            this.player = player;
            this.placeholders = placeholders;
        }

        @Override
        public String getTriggerId() {
            return triggerId;
        }

        @Override
        public EventInfo getEventInfo() {
            // With no matching event, returns a blank EventInfo with zero duration instead of an
            // empty value.
            return plugin.getEventManager().getEventInfo(placeholders.get("event_id")).orElse(new EventInfo("", "", 0, false));
        }

        @Override
        public Optional<Player> getPlayer() {
            return Optional.ofNullable(player);
        }

        @Override
        public int getOldScore() {
            return number("old_score");
        }

        @Override
        public int getNewScore() {
            return number("new_score");
        }

        @Override
        public int getScoreChange() {
            // Example: old_score "5" and new_score "12" give 7; a missing or non-numeric score
            // counts as 0.
            return getNewScore() - getOldScore();
        }

        @Override
        public String parsePlaceholders(String text) {
            // A missing event_id is passed on as an empty string.
            return plugin.getVariableManager().parse(placeholders.getOrDefault("event_id", ""), player, text, placeholders);
        }

        private int number(String key) {
            try {
                return Integer.parseInt(placeholders.getOrDefault(key, "0"));
            } catch (NumberFormatException exception) {
                return 0;
            }
        }
    }
}
