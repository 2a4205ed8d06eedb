/*
 * Looks up an event's variables and fills {key} placeholders through several replace passes, each
 * run over the previous pass's output. A value from an earlier pass is scanned again by later
 * ones, so a context value containing {event_name} is filled in too. When a key appears in more
 * than one source, the earlier source wins. For an unknown event, the variable and event passes
 * are skipped.
 */
package dev.peldezo.eventforge;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dev.peldezo.eventforge.api.EventInfo;
import dev.peldezo.eventforge.api.EventVariablesInfo;
import dev.peldezo.eventforge.api.VariableService;
import org.bukkit.entity.Player;

/**
 * Placeholder parsing: {@code {key}} with keys normalized, replaced from the context replacements,
 * the player, the event's variables, then event_id and event_name. Unknown placeholders stay.
 */
final class VariableManager implements VariableService {

    /**
     * Matches braces with no brace inside, so "{a{b}}" matches only "{b}".
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^{}]+)}");

    private final EventManager events;

    VariableManager(EventManager events) {
        this.events = events;
    }

    @Override
    public EventVariablesInfo getVariables(String eventId) {
        // An unloaded event gives the empty variables object.
        return events.loaded(eventId).map(event -> event.info().getVariables()).orElse(EventVariablesInfo.empty());
    }

    @Override
    public Optional<String> getVariable(String eventId, String name) {
        return getVariables(eventId).getVariable(name);
    }

    @Override
    public boolean hasVariable(String eventId, String name) {
        return getVariable(eventId, name).isPresent();
    }

    @Override
    public String parse(String eventId, String text) {
        return parse(eventId, null, text, Map.of());
    }

    @Override
    public String parse(String eventId, String text, Map<String, String> contextReplacements) {
        return parse(eventId, null, text, contextReplacements);
    }

    @Override
    public String parse(String eventId, Player player, String text) {
        return parse(eventId, player, text, Map.of());
    }

    @Override
    public List<String> parseList(String eventId, List<String> lines) {
        return parseList(eventId, lines, Map.of());
    }

    @Override
    public List<String> parseList(String eventId, List<String> lines, Map<String, String> contextReplacements) {
        // List parsing always runs without a player.
        return lines == null ? List.of() : lines.stream().map(line -> parse(eventId, null, line, contextReplacements)).toList();
    }

    /**
     * Replaces in order: context replacements, the player's name, the event's variables, then
     * event_id and event_name. A null text stays null.
     */
    String parse(String eventId, Player player, String text, Map<String, String> contextReplacements) {
        if (text == null) {
            return null;
        }
        Map<String, String> context = new LinkedHashMap<>();
        if (contextReplacements != null) {
            contextReplacements.forEach((key, value) -> {
                if (key != null && value != null) {
                    // Null keys or values are dropped, and keys are normalized to match the
                    // normalized placeholder names.
                    context.put(EventVariablesInfo.normalizeKey(key), value);
                }
            });
        }
        String result = replace(text, context);
        if (player != null) {
            result = replace(result, Map.of("player_name", player.getName()));
        }
        Optional<EventInfo> event = events.loaded(eventId).map(LoadedEvent::info);
        if (event.isPresent()) {
            // The variable map is looked up with normalized placeholder keys only, so its keys
            // must already be normalized.
            result = replace(result, event.get().getVariables().getVariables());
            result = replace(result, Map.of("event_id", event.get().getId(), "event_name", event.get().getDisplayName()));
        }
        return result;
    }

    private static String replace(String text, Map<String, String> values) {
        Matcher matcher = PLACEHOLDER.matcher(text);
        // A key with no value returns the whole match, so unknown placeholders stay;
        // quoteReplacement keeps $ and \ in values literal.
        return matcher.replaceAll(match -> Matcher.quoteReplacement(
            values.getOrDefault(EventVariablesInfo.normalizeKey(match.group(1)), match.group())));
    }
}
