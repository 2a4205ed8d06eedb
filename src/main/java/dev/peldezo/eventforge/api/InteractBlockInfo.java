package dev.peldezo.eventforge.api;

import java.util.List;
import java.util.Locale;

import org.bukkit.Material;

/**
 * Immutable read model describing one configurable {@code INTERACT_BLOCKS} target.
 */
public final class InteractBlockInfo {
    private final String id;
    private final String displayName;
    private final Material material;
    private final String provider;
    private final String customId;
    private final Material fallbackMaterial;
    private final int points;
    private final long cooldownSeconds;
    private final boolean oncePerPlayer;
    private final boolean trackPerLocation;
    private final boolean cancelEvent;
    private final String message;
    private final String actionbar;
    private final List<EventAction> actions;
    private final List<EventAction> cooldownActions;

    /**
     * Creates a new immutable interact-block read model.
     *
     * @param id stable interact-block config id
     * @param displayName player-facing name
     * @param material bukkit material to detect
     * @param provider provider name
     * @param customId optional custom asset id
     * @param fallbackMaterial non-custom fallback material
     * @param points points to award per successful interact
     * @param cooldownSeconds cooldown in seconds
     * @param oncePerPlayer whether the block can only be awarded once per player
     * @param trackPerLocation whether coordinates participate in runtime tracking
     * @param cancelEvent whether the original interact event should be cancelled
     * @param message chat message shown on award
     * @param actionbar actionbar message shown on award
     * @param actions event actions executed after the reward is granted
     * @param cooldownActions event actions executed when the interact is blocked by cooldown or once-per-player
     */
    public InteractBlockInfo(String id, String displayName, Material material, String provider, String customId, Material fallbackMaterial, int points, long cooldownSeconds, boolean oncePerPlayer, boolean trackPerLocation, boolean cancelEvent, String message, String actionbar, List<EventAction> actions, List<EventAction> cooldownActions) {
        // A null or blank id falls back to "block". The id must be assigned before the display
        // name, because the display name falls back to the normalized id.
        this.id = id == null || id.isBlank() ? "block" : id;
        this.displayName = displayName == null || displayName.isBlank() ? this.id : displayName;
        // A null material becomes STONE. The fallback material below reads this.material, so this
        // must be assigned first.
        this.material = material == null ? Material.STONE : material;
        this.points = Math.max(0, points);
        // The cooldown is clamped to at least one second. A configured 0 or negative value still
        // enforces a one-second gap between awards.
        this.cooldownSeconds = Math.max(1L, cooldownSeconds);
        this.oncePerPlayer = oncePerPlayer;
        this.trackPerLocation = trackPerLocation;
        this.cancelEvent = cancelEvent;
        this.message = message == null ? "" : message;
        this.actionbar = actionbar == null ? "" : actionbar;
        // The provider is trimmed, upper-cased, and has hyphens turned into underscores, so
        // "my-provider" becomes "MY_PROVIDER". A null or blank value becomes "VANILLA", which
        // hasCustomId treats as having no custom provider.
        this.provider = provider == null || provider.isBlank() ? "VANILLA" : provider.trim().toUpperCase(Locale.ROOT).replace("-", "_");
        // The custom id is trimmed and lower-cased. A null value becomes an empty string, never
        // null.
        this.customId = customId == null ? "" : customId.trim().toLowerCase(Locale.ROOT);
        // Without a fallback, matches() compares against the primary material twice, so only that
        // material is handled.
        this.fallbackMaterial = fallbackMaterial == null ? this.material : fallbackMaterial;
        // Both action lists are copied, so later changes to the caller's lists do not show here.
        // List.copyOf rejects null elements with a NullPointerException.
        this.actions = actions == null ? List.of() : List.copyOf(actions);
        this.cooldownActions = cooldownActions == null ? List.of() : List.copyOf(cooldownActions);
    }

    /**
     * Returns the stable interact-block config id.
     *
     * @return interact-block id
     */
    public String getId() {
        return id;
    }

    /**
     * Returns the player-facing interact-block name.
     *
     * @return display name
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Returns the Bukkit material of this interact-block.
     *
     * @return block material
     */
    public Material getMaterial() {
        return material;
    }

    /**
     * Returns the points awarded for one successful interact.
     *
     * @return points per award
     */
    public int getPoints() {
        return points;
    }

    /**
     * Returns the interact-block cooldown in seconds.
     *
     * @return cooldown seconds
     */
    public long getCooldownSeconds() {
        return cooldownSeconds;
    }

    /**
     * Returns whether this block may only be awarded once per player.
     *
     * @return whether the block can be claimed only once per player
     */
    public boolean isOncePerPlayer() {
        return oncePerPlayer;
    }

    /**
     * Returns whether tracking should include block coordinates.
     *
     * @return whether runtime tracking is partitioned per location
     */
    public boolean isTrackPerLocation() {
        return trackPerLocation;
    }

    /**
     * Returns whether the original interact should be cancelled.
     *
     * @return whether the native block interaction should be suppressed
     */
    public boolean isCancelEvent() {
        return cancelEvent;
    }

    /**
     * Returns the raw chat message template shown on award.
     *
     * @return award message template
     */
    public String getMessage() {
        return message;
    }

    /**
     * Returns the raw actionbar message template shown on award.
     *
     * @return award actionbar message template
     */
    public String getActionbar() {
        return actionbar;
    }

    /**
     * Returns whether a player-facing award message is configured.
     *
     * @return whether the message contains visible text
     */
    public boolean hasMessage() {
        // A message made only of whitespace counts as not configured.
        return !message.isBlank();
    }

    /**
     * Returns whether a player-facing actionbar message is configured.
     *
     * @return whether the actionbar contains visible text
     */
    public boolean hasActionbar() {
        return !actionbar.isBlank();
    }

    /**
     * Returns whether the clicked material matches this block or its fallback.
     *
     * @param clickedMaterial material reported by the Bukkit interact event
     * @return whether this interact-block should handle the click
     */
    public boolean matches(Material clickedMaterial) {
        // Both fields are non-null after construction, so a null clicked material never matches.
        return clickedMaterial == material || clickedMaterial == fallbackMaterial;
    }

    /**
     * Returns the provider name, {@code VANILLA} when none is configured.
     *
     * @return provider name
     */
    public String getProvider() {
        return provider;
    }

    /**
     * Returns the optional custom id.
     *
     * @return custom id, or an empty string when none is configured
     */
    public String getCustomId() {
        return customId;
    }

    /**
     * Returns the vanilla fallback material.
     *
     * @return fallback material
     */
    public Material getFallbackMaterial() {
        return fallbackMaterial;
    }

    /**
     * Returns whether this entry has a custom id from a non-vanilla provider.
     *
     * @return whether a custom id is configured
     */
    public boolean hasCustomId() {
        // A custom id counts only with a non-vanilla provider. Because the provider is
        // upper-cased, a configured "vanilla" is also treated as vanilla.
        return !customId.isBlank() && !"VANILLA".equals(provider);
    }

    /**
     * Returns the event actions executed after points are granted.
     *
     * @return immutable reward actions
     */
    public List<EventAction> getActions() {
        return actions;
    }

    /**
     * Returns the event actions executed when the interact is rejected by cooldown or once-per-player.
     *
     * @return immutable cooldown actions
     */
    public List<EventAction> getCooldownActions() {
        return cooldownActions;
    }

    /**
     * Returns whether reward actions are configured for this interact-block.
     *
     * @return whether award actions are configured
     */
    public boolean hasActions() {
        return !actions.isEmpty();
    }

    /**
     * Returns whether cooldown actions are configured for this interact-block.
     *
     * @return whether cooldown actions are configured
     */
    public boolean hasCooldownActions() {
        return !cooldownActions.isEmpty();
    }
}
