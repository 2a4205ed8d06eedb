package dev.peldezo.eventforge.api;

import java.util.List;

/**
 * Public service for EventForge text effects.
 */
public interface TextEffectService {

    /**
     * Parses text effect tags using the plugin's animation tick.
     *
     * @param text source text
     * @return parsed text
     */
    String parse(String text);

    /**
     * Parses text effect tags using a caller-provided animation tick.
     *
     * @param text source text
     * @param tick animation tick used by the effect renderer
     * @return parsed text
     */
    String parse(String text, int tick);

    /**
     * Parses text effect tags in a list using the plugin's animation tick.
     *
     * @param lines source text lines
     * @return parsed text lines
     */
    List<String> parseList(List<String> lines);

    /**
     * Parses text effect tags in a list using a caller-provided animation tick.
     *
     * @param lines source text lines
     * @param tick animation tick used by the effect renderer
     * @return parsed text lines
     */
    List<String> parseList(List<String> lines, int tick);
}
