// Stand-in of the game server's API, not the real one (see README): a world that can spawn entities and particles.
package org.bukkit;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public interface World {
    String getName();

    Entity spawnEntity(Location location, EntityType type);

    <T> void spawnParticle(Particle particle, Location location, int count, T data);
}
