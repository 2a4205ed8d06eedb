package dev.peldezo.eventforge.api;

import org.bukkit.Location;

/**
 * Immutable cuboid region of an event, in block coordinates with both corners inside.
 */
public final class EventRegionInfo {

    private final String id;
    private final String worldName;
    private final int minX;
    private final int minY;
    private final int minZ;
    private final int maxX;
    private final int maxY;
    private final int maxZ;

    /**
     * The corners may be given in any order; each axis keeps its smaller value as min. Null id and
     * world become "".
     */
    public EventRegionInfo(String id, String worldName, int x1, int y1, int z1, int x2, int y2, int z2) {
        this.id = id == null ? "" : id;
        this.worldName = worldName == null ? "" : worldName;
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public String getId() {
        return id;
    }

    public String getWorldName() {
        return worldName;
    }

    public int getMinX() {
        return minX;
    }

    public int getMinY() {
        return minY;
    }

    public int getMinZ() {
        return minZ;
    }

    public int getMaxX() {
        return maxX;
    }

    public int getMaxY() {
        return maxY;
    }

    public int getMaxZ() {
        return maxZ;
    }

    /**
     * A location counts when its world has this region's name and its block lies between the
     * corners. A null location or world is never inside.
     */
    public boolean contains(Location location) {
        if (location == null || location.getWorld() == null || !worldName.equals(location.getWorld().getName())) {
            return false;
        }
        return location.getBlockX() >= minX && location.getBlockX() <= maxX
            && location.getBlockY() >= minY && location.getBlockY() <= maxY
            && location.getBlockZ() >= minZ && location.getBlockZ() <= maxZ;
    }
}
