package dev.peldezo.eventforge.api;

/**
 * Particle render settings for a zone.
 */
public final class ZoneRenderInfo {
    private final boolean enabled;
    private final String particle;
    private final String color;
    private final long renderEverySeconds;
    private final double step;
    private final double yOffset;
    private final int count;

    /**
     * Creates immutable zone rendering settings.
     *
     * @param enabled whether particle rendering is enabled
     * @param particle configured particle id
     * @param color particle color
     * @param renderEverySeconds render interval in seconds
     * @param step particle spacing
     * @param yOffset particle height offset
     * @param count particles emitted per rendered point
     */
    public ZoneRenderInfo(boolean enabled, String particle, String color, long renderEverySeconds, double step, double yOffset, int count) {
        this.enabled = enabled;
        // A null or blank particle becomes "DUST", and a null or blank color becomes "#22d3ed".
        this.particle = particle == null || particle.isBlank() ? "DUST" : particle;
        this.color = color == null || color.isBlank() ? "#22d3ed" : color;
        // The interval is at least one second and the step at least 0.5 blocks, which bounds how
        // many points are drawn; a configured step of 0.1 becomes 0.5. The count is at least one.
        this.renderEverySeconds = Math.max(1L, renderEverySeconds);
        this.step = Math.max(0.5D, step);
        // The height offset is not clamped and may be negative.
        this.yOffset = yOffset;
        this.count = Math.max(1, count);
    }

    /**
     * Creates a disabled render setting.
     *
     * @return disabled render info
     */
    public static ZoneRenderInfo disabled() {
        // The disabled instance still carries valid defaults, so code that reads its fields gets
        // usable values.
        return new ZoneRenderInfo(false, "DUST", "#22d3ed", 1L, 1.0D, 0.15D, 1);
    }

    /**
     * Returns whether particle rendering is enabled.
     *
     * @return whether particle rendering is enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the configured particle id.
     *
     * @return particle id
     */
    public String getParticle() {
        return particle;
    }

    /**
     * Returns the configured particle color.
     *
     * @return color value
     */
    public String getColor() {
        return color;
    }

    /**
     * Returns the configured render interval in seconds.
     *
     * @return render interval in seconds
     */
    public long getRenderEverySeconds() {
        return renderEverySeconds;
    }

    /**
     * Returns the particle spacing.
     *
     * @return render step distance
     */
    public double getStep() {
        return step;
    }

    /**
     * Returns the particle height offset.
     *
     * @return y offset in blocks
     */
    public double getYOffset() {
        return yOffset;
    }

    /**
     * Returns the particle count emitted per rendered point.
     *
     * @return particle count per point
     */
    public int getCount() {
        return count;
    }
}
