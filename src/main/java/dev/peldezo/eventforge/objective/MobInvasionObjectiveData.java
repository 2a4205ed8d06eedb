package dev.peldezo.eventforge.objective;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import dev.peldezo.eventforge.api.EventObjectiveData;
import dev.peldezo.eventforge.api.EventRegionInfo;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/**
 * Runtime state for {@code MOB_INVASION}: the settings, the mobs that this run spawned and the
 * elapsed second of the next wave.
 */
public final class MobInvasionObjectiveData implements EventObjectiveData {

    private final EntityType mob;
    private final EventRegionInfo region;
    private final int waveSize;
    private final long waveEverySeconds;
    private final int points;
    private final Map<UUID, Entity> spawned = new LinkedHashMap<>();
    private long nextWaveSecond;

    public MobInvasionObjectiveData(EntityType mob, EventRegionInfo region, int waveSize, long waveEverySeconds, int points) {
        this.mob = mob;
        this.region = region;
        this.waveSize = waveSize;
        this.waveEverySeconds = waveEverySeconds;
        this.points = points;
    }

    public EntityType getMob() {
        return mob;
    }

    public EventRegionInfo getRegion() {
        return region;
    }

    public int getWaveSize() {
        return waveSize;
    }

    public long getWaveEverySeconds() {
        return waveEverySeconds;
    }

    public int getPoints() {
        return points;
    }

    long getNextWaveSecond() {
        return nextWaveSecond;
    }

    void setNextWaveSecond(long nextWaveSecond) {
        this.nextWaveSecond = nextWaveSecond;
    }

    void addSpawned(Entity entity) {
        spawned.put(entity.getUniqueId(), entity);
    }

    /**
     * @return true when the entity was one of this run's mobs
     */
    boolean removeSpawned(UUID entityId) {
        return spawned.remove(entityId) != null;
    }

    /**
     * @return the spawned mobs still counted, which are now forgotten
     */
    List<Entity> takeSpawned() {
        List<Entity> entities = new ArrayList<>(spawned.values());
        spawned.clear();
        return entities;
    }

    @Override
    public void clearRuntimeState() {
        spawned.clear();
        nextWaveSecond = 0L;
    }
}
