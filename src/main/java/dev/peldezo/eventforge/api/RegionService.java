package dev.peldezo.eventforge.api;

import java.util.Optional;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Read/query service for EventForge regions.
 */
public interface RegionService {
    /**
     * Returns available region ids for an event.
     *
     * @param eventId event id
     * @return set of region ids
     */
    Set<String> getRegionIds(String eventId);

    /**
     * Returns region read models for an event.
     *
     * @param eventId event id
     * @return set of region info objects
     */
    Set<EventRegionInfo> getRegions(String eventId);

    /**
     * Looks up one region by id.
     *
     * @param eventId event id
     * @param regionId region id
     * @return optional region info
     */
    Optional<EventRegionInfo> getRegion(String eventId, String regionId);

    /**
     * Returns whether a region exists.
     *
     * @param eventId event id
     * @param regionId region id
     * @return whether the region exists
     */
    boolean hasRegion(String eventId, String regionId);

    /**
     * Returns whether a player is currently inside a region.
     *
     * @param eventId event id
     * @param regionId region id
     * @param player player
     * @return whether the player is inside the region
     */
    boolean isPlayerInRegion(String eventId, String regionId, Player player);

    /**
     * Returns configured regions containing a location.
     *
     * @param eventId event id
     * @param location world location
     * @return set of matching region info objects
     */
    Set<EventRegionInfo> getRegionsAtLocation(String eventId, Location location);

    /**
     * Returns configured regions containing a player location.
     *
     * @param eventId event id
     * @param player player
     * @return set of matching region info objects
     */
    Set<EventRegionInfo> getRegionsForPlayer(String eventId, Player player);
}
