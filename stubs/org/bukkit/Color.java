// Stand-in of the game server's API, not the real one (see README): an RGB colour.
package org.bukkit;

public final class Color {
    private final int rgb;

    private Color(int rgb) {
        this.rgb = rgb;
    }

    /** @throws IllegalArgumentException when the value has bits above the 24 colour bits */
    public static Color fromRGB(int rgb) {
        if ((rgb & ~0xFFFFFF) != 0) {
            throw new IllegalArgumentException("Not an RGB colour: " + rgb);
        }
        return new Color(rgb);
    }
}
