// Stand-in of the game server's API, not the real one (see README): particle kinds, DUST taking coloured options.
package org.bukkit;

public enum Particle {
    DUST, FLAME, HAPPY_VILLAGER, END_ROD, CLOUD;

    /** Data of a DUST particle. */
    public static class DustOptions {
        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) {
            this.color = color;
            this.size = size;
        }
    }
}
