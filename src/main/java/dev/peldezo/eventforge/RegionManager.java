/*
 * Answers the region lookups for an event from the regions map of its loaded event in
 * EventManager, and separately parses one regions.<id> section of an event file into an
 * EventRegionInfo. Every lookup goes through regions(eventId), so an event that is not loaded
 * behaves like one with no regions at all. The sets returned are unmodifiable copies in the map's
 * iteration order, and containment tests are left to EventRegionInfo.contains.
 */
package dev.peldezo.eventforge;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import dev.peldezo.eventforge.api.EventRegionInfo;
import dev.peldezo.eventforge.api.RegionService;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * The regions of each loaded event's {@code regions:} section.
 */
public final class RegionManager implements RegionService {

    private final EventManager events;

    RegionManager(EventManager events) {
        this.events = events;
    }

    /**
     * Reads {@code regions.<id>} of an event file: a world and the corners min and max as
     * [x, y, z]. Objectives that name a region read it through this too.
     *
     * @param config event file configuration
     * @param regionId region id
     * @return the region, or empty when it is missing or incomplete
     */
    public static Optional<EventRegionInfo> readRegion(ConfigurationSection config, String regionId) {
        // A null or blank id never builds a "regions." path; it goes straight to the empty result.
        ConfigurationSection section = regionId == null || regionId.isBlank() ? null
            : config.getConfigurationSection("regions." + regionId);
        if (section == null || section.getString("world") == null) {
            return Optional.empty();
        }
        List<Integer> min = section.getIntegerList("min");
        List<Integer> max = section.getIntegerList("max");
        // Both corners need exactly three numbers; for example, min [0, 64] returns empty.
        if (min.size() != 3 || max.size() != 3) {
            return Optional.empty();
        }
        // The corners are passed on as written, without swapping values where min is larger than
        // max.
        return Optional.of(new EventRegionInfo(regionId, section.getString("world"),
            min.get(0), min.get(1), min.get(2), max.get(0), max.get(1), max.get(2)));
    }

    /**
     * An unknown or unloaded event yields an empty immutable map.
     */
    private Map<String, EventRegionInfo> regions(String eventId) {
        return events.loaded(eventId).map(LoadedEvent::regions).orElse(Map.of());
    }

    @Override
    public Set<String> getRegionIds(String eventId) {
        return Collections.unmodifiableSet(new LinkedHashSet<>(regions(eventId).keySet()));
    }

    @Override
    public Set<EventRegionInfo> getRegions(String eventId) {
        return Collections.unmodifiableSet(new LinkedHashSet<>(regions(eventId).values()));
    }

    @Override
    public Optional<EventRegionInfo> getRegion(String eventId, String regionId) {
        // Map.of() rejects a null key on get, so a null region id is turned into empty before any
        // lookup.
        return Optional.ofNullable(regionId == null ? null : regions(eventId).get(regionId));
    }

    @Override
    public boolean hasRegion(String eventId, String regionId) {
        return getRegion(eventId, regionId).isPresent();
    }

    @Override
    public boolean isPlayerInRegion(String eventId, String regionId, Player player) {
        // A null player gives false without reading a location.
        return player != null && getRegion(eventId, regionId).map(region -> region.contains(player.getLocation())).orElse(false);
    }

    @Override
    public Set<EventRegionInfo> getRegionsAtLocation(String eventId, Location location) {
        // Every region of the event is tested, so a location inside overlapping regions returns
        // each of them.
        return Collections.unmodifiableSet(new LinkedHashSet<>(regions(eventId).values().stream()
            .filter(region -> region.contains(location)).toList()));
    }

    @Override
    public Set<EventRegionInfo> getRegionsForPlayer(String eventId, Player player) {
        return player == null ? Set.of() : getRegionsAtLocation(eventId, player.getLocation());
    }
}
