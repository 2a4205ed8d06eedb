package dev.peldezo.eventforge.api;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bukkit.entity.Player;

/**
 * Public variable rendering service for event variables.
 */
public interface VariableService {

    /**
     * Returns the variables for an event.
     *
     * @param eventId event id
     * @return variable bundle
     */
    EventVariablesInfo getVariables(String eventId);

    /**
     * Returns one raw variable value for an event.
     *
     * @param eventId event id
     * @param name variable name
     * @return optional raw variable value
     */
    Optional<String> getVariable(String eventId, String name);

    /**
     * Returns whether a variable is known for an event.
     *
     * @param eventId event id
     * @param name variable name
     * @return whether the variable exists for the event
     */
    boolean hasVariable(String eventId, String name);

    /**
     * Replaces variable placeholders in text.
     *
     * @param eventId event id
     * @param text input text
     * @return text with event variables replaced
     */
    String parse(String eventId, String text);

    /**
     * Replaces variable placeholders in text with additional replacements.
     *
     * @param eventId event id
     * @param text input text
     * @param contextReplacements additional placeholder replacements
     * @return text with event and context variables replaced
     */
    String parse(String eventId, String text, Map<String, String> contextReplacements);

    /**
     * Replaces variable placeholders in text using a player context.
     *
     * @param eventId event id
     * @param player player context
     * @param text input text
     * @return text with event and player-context variables replaced
     */
    String parse(String eventId, Player player, String text);

    /**
     * Replaces variable placeholders in text lines.
     *
     * @param eventId event id
     * @param lines input text lines
     * @return text lines with event variables replaced
     */
    List<String> parseList(String eventId, List<String> lines);

    /**
     * Replaces variable placeholders in text lines with additional replacements.
     *
     * @param eventId event id
     * @param lines input text lines
     * @param contextReplacements additional placeholder replacements
     * @return text lines with event and context variables replaced
     */
    List<String> parseList(String eventId, List<String> lines, Map<String, String> contextReplacements);
}
