/*
 * Expands the blink and rainbow tags into section-sign colour codes for one animation tick, either
 * the plugin's current tick or a given one. Blink is resolved first, so a rainbow inside a blink
 * vanishes with it on odd ticks. Both tags match lazily and across lines, so nested tags of the
 * same kind close at the first end tag.
 */
package dev.peldezo.eventforge;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dev.peldezo.eventforge.api.TextEffectService;

/**
 * The two text effect tags: {@code <rainbow>} colours each visible character with the next code of
 * a fixed palette, shifted by the tick; {@code <blink>} shows its text on even ticks only.
 */
final class TextEffectManager implements TextEffectService {

    private static final char[] PALETTE = {'c', '6', 'e', 'a', 'b', '9', 'd'};
    private static final Pattern RAINBOW = Pattern.compile("<rainbow>(.*?)</rainbow>", Pattern.DOTALL);
    private static final Pattern BLINK = Pattern.compile("<blink>(.*?)</blink>", Pattern.DOTALL);

    private final EventForgePlugin plugin;

    TextEffectManager(EventForgePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public String parse(String text) {
        return parse(text, plugin.getAnimationTick());
    }

    @Override
    public String parse(String text, int tick) {
        if (text == null) {
            return null;
        }
        // On odd ticks the tag and its content become empty; quoteReplacement keeps $ and \ in the
        // text literal.
        String blinked = BLINK.matcher(text).replaceAll(match -> tick % 2 == 0 ? Matcher.quoteReplacement(match.group(1)) : "");
        return RAINBOW.matcher(blinked).replaceAll(match -> Matcher.quoteReplacement(rainbow(match.group(1), tick)));
    }

    @Override
    public List<String> parseList(List<String> lines) {
        return parseList(lines, plugin.getAnimationTick());
    }

    @Override
    public List<String> parseList(List<String> lines, int tick) {
        return lines == null ? List.of() : lines.stream().map(line -> parse(line, tick)).toList();
    }

    private static String rainbow(String text, int tick) {
        StringBuilder result = new StringBuilder();
        int visible = 0;
        for (char character : text.toCharArray()) {
            if (!Character.isWhitespace(character)) {
                // Whitespace gets no code, so colours stay continuous across words, and floorMod
                // keeps the index in range for negative ticks. For example, at tick 0 "a b"
                // becomes §ca §6b; at tick 1 it becomes §6a §eb.
                result.append('\u00a7').append(PALETTE[Math.floorMod(tick + visible++, PALETTE.length)]);
            }
            result.append(character);
        }
        return result.toString();
    }
}
