// Stand-in of the game server's API, not the real one (see README): anything that lives in a world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public interface Entity {
    UUID getUniqueId();

    EntityType getType();

    Location getLocation();

    boolean teleport(Location location);

    /** Takes the entity out of its world. */
    void remove();

    /** @return false once removed */
    boolean isValid();
}
