// Host part of the stand-in of the game server (not the real server; see README): a world that keeps
// the entities spawned in it and counts the particles drawn.
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public final class StandInWorld implements World {
    private final String name;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<Particle, Integer> particles = new EnumMap<>(Particle.class);

    StandInWorld(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        StandInEntity entity = new StandInEntity(UUID.randomUUID(), type, location);
        entities.add(entity);
        return entity;
    }

    /** @throws IllegalArgumentException when DUST comes without its DustOptions */
    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, T data) {
        if (particle == Particle.DUST && !(data instanceof Particle.DustOptions)) {
            throw new IllegalArgumentException("DUST needs Particle.DustOptions");
        }
        particles.merge(particle, count, Integer::sum);
    }

    /** @return the spawned entities that were not removed */
    public List<Entity> getEntities() {
        entities.removeIf(entity -> !entity.isValid());
        return List.copyOf(entities);
    }

    public int getParticleCount(Particle particle) {
        return particles.getOrDefault(particle, 0);
    }
}
