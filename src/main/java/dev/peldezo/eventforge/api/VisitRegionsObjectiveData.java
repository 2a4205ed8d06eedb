package dev.peldezo.eventforge.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Runtime state for {@code VISIT_REGIONS}.
 */
public final class VisitRegionsObjectiveData implements EventObjectiveData {
    private final List<VisitRegionInfo> regions;
    /**
     * The outer key is the region id exactly as returned, so tracking is case-sensitive here. The
     * inner map holds each player's last awarded epoch second.
     */
    private final Map<String, Map<UUID, Long>> lastVisitEpochSeconds = new HashMap<>();

    /**
     * Creates objective runtime data for configured regions.
     *
     * @param regions configured visit regions
     */
    public VisitRegionsObjectiveData(List<VisitRegionInfo> regions) {
        this.regions = regions == null ? List.of() : List.copyOf(regions);
    }

    /**
     * Returns the configured regions.
     *
     * @return immutable visit regions config
     */
    public List<VisitRegionInfo> getRegions() {
        return regions;
    }

    /**
     * Returns whether at least one region is configured.
     *
     * @return whether visit regions are configured
     */
    public boolean hasRegions() {
        return !regions.isEmpty();
    }

    /**
     * Returns whether a player has already visited the region.
     *
     * @param region configured region
     * @param playerUuid player to check
     * @return whether the player has already visited this region
     */
    public boolean hasVisited(VisitRegionInfo region, UUID playerUuid) {
        // This checks only whether an entry exists, not its timestamp.
        return region != null && playerUuid != null
                && lastVisitEpochSeconds.getOrDefault(region.getId(), Map.of()).containsKey(playerUuid);
    }

    /**
     * Returns whether a player can be awarded for this region at the given epoch second.
     *
     * @param region configured region
     * @param playerUuid player to check
     * @param nowEpochSecond current epoch second
     * @return whether the visit may be awarded
     */
    public boolean canAward(VisitRegionInfo region, UUID playerUuid, long nowEpochSecond) {
        if (region == null || playerUuid == null) {
            return false;
        }
        // Once-per-player blocks a repeat award regardless of cooldown, until clearRuntimeState
        // runs.
        if (region.isOncePerPlayer() && hasVisited(region, playerUuid)) {
            return false;
        }
        Map<UUID, Long> playerTimes = lastVisitEpochSeconds.get(region.getId());
        if (playerTimes == null || !playerTimes.containsKey(playerUuid)) {
            return true;
        }
        long lastVisit = playerTimes.getOrDefault(playerUuid, 0L);
        // With a 60 second cooldown and a last visit at 1000, a check at 1059 is rejected and one
        // at 1060 is allowed.
        return nowEpochSecond - lastVisit >= region.getCooldownSeconds();
    }

    /**
     * Marks a player as having visited a region at the given epoch second.
     *
     * @param region configured region
     * @param playerUuid player to mark
     * @param nowEpochSecond current epoch second
     */
    public void markVisited(VisitRegionInfo region, UUID playerUuid, long nowEpochSecond) {
        if (region == null || playerUuid == null) {
            return;
        }
        // A later visit overwrites the earlier time, so the cooldown is always measured from the
        // latest award.
        lastVisitEpochSeconds.computeIfAbsent(region.getId(), ignored -> new HashMap<>()).put(playerUuid, nowEpochSecond);
    }

    @Override
    public void clearRuntimeState() {
        // Clearing resets both the once-per-player and the cooldown state for every region.
        lastVisitEpochSeconds.clear();
    }
}
