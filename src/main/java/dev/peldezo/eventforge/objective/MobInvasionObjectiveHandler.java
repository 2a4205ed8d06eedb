/*
 * Spawns waves of one mob type inside an event region and scores kills of those mobs only. load
 * checks the mob and region. onStart spawns the first wave and sets the next one at wave-every
 * seconds, and onTick spawns each later wave once the session's elapsed seconds reach that mark.
 * onEntityDeath scores a kill only if the mob is still tracked, and onStop removes every mob still
 * tracked. All of this shares the spawned-mob map and the next-wave second kept in
 * MobInvasionObjectiveData.
 */
package dev.peldezo.eventforge.objective;

import java.util.Optional;
import java.util.concurrent.ThreadLocalRandom;

import dev.peldezo.eventforge.RegionManager;
import dev.peldezo.eventforge.api.EventObjectiveHandler;
import dev.peldezo.eventforge.api.EventObjectiveLoadContext;
import dev.peldezo.eventforge.api.EventObjectiveSession;
import dev.peldezo.eventforge.api.EventRegionInfo;
import dev.peldezo.eventforge.api.ObjectiveLoadResult;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;

/**
 * MOB_INVASION: spawns {@code wave-size} of {@code mob} in the event region {@code region} at the
 * start and then every {@code wave-every}; a kill of a spawned mob scores {@code points}, and the
 * rest are removed at the stop.
 */
public final class MobInvasionObjectiveHandler implements EventObjectiveHandler<MobInvasionObjectiveData> {

    @Override
    public String getId() {
        return "MOB_INVASION";
    }

    @Override
    public ObjectiveLoadResult<MobInvasionObjectiveData> load(EventObjectiveLoadContext context) {
        EntityType mob = context.getEntityType("mob", null);
        Optional<EventRegionInfo> region = RegionManager.readRegion(context.getConfig(), context.getString("region", ""));
        // The mob is checked before the region, so a config that lacks both, like the test's
        // mobless event, reports only the mob error.
        if (mob == null) {
            return ObjectiveLoadResult.failed("MOB_INVASION needs a known mob at " + context.path("mob") + ".");
        }
        if (region.isEmpty()) {
            return ObjectiveLoadResult.failed("MOB_INVASION needs an event region at " + context.path("region") + ".");
        }
        // Defaults are 5 mobs per wave, a wave every 30 seconds and 1 point per kill.
        return ObjectiveLoadResult.success(new MobInvasionObjectiveData(mob, region.get(), context.getInt("wave-size", 5),
            context.getTimeSeconds("wave-every", 30L), context.getInt("points", 1)));
    }

    @Override
    public void onStart(EventObjectiveSession session, MobInvasionObjectiveData data) {
        spawnWave(data);
        // With the default interval of 30, the first wave is at second 0 and the next is due at
        // second 30.
        data.setNextWaveSecond(data.getWaveEverySeconds());
    }

    @Override
    public void onTick(EventObjectiveSession session, MobInvasionObjectiveData data) {
        // The mark advances from the previous mark, not from the elapsed time, so waves stay on
        // multiples of the interval. If elapsed jumps from 0 to 100 with an interval of 30, this
        // tick spawns one wave and moves the mark to 60, and later ticks catch up one wave at a
        // time.
        if (session.getElapsedSeconds() >= data.getNextWaveSecond()) {
            spawnWave(data);
            data.setNextWaveSecond(data.getNextWaveSecond() + data.getWaveEverySeconds());
        }
    }

    @Override
    public void onEntityDeath(EventObjectiveSession session, MobInvasionObjectiveData data, Player killer, EntityDeathEvent event) {
        // removeSpawned both tests and forgets the mob, so outside mobs score nothing and one mob
        // can never score twice.
        if (data.removeSpawned(event.getEntity().getUniqueId())) {
            session.addScore(killer, data.getPoints());
        }
    }

    @Override
    public void onStop(EventObjectiveSession session, MobInvasionObjectiveData data) {
        // Mobs already killed were removed from tracking at their death, so only survivors are
        // removed here, and the map is left empty.
        data.takeSpawned().forEach(entity -> entity.remove());
    }

    /**
     * Spawns the wave at random blocks on the region's floor.
     */
    private static void spawnWave(MobInvasionObjectiveData data) {
        EventRegionInfo region = data.getRegion();
        World world = Bukkit.getWorld(region.getWorldName());
        // If the region's world isn't loaded, no mobs spawn, but onStart and onTick still move the
        // next-wave mark on.
        if (world == null) {
            return;
        }
        ThreadLocalRandom random = ThreadLocalRandom.current();
        for (int i = 0; i < data.getWaveSize(); i++) {
            // nextInt excludes its upper bound, hence +1, so both edges can be picked; +0.5
            // centres the mob in the block, and y is the region floor. For min 0 and max 4, x is
            // one of 0.5 to 4.5.
            Location location = new Location(world, random.nextInt(region.getMinX(), region.getMaxX() + 1) + 0.5,
                region.getMinY(), random.nextInt(region.getMinZ(), region.getMaxZ() + 1) + 0.5);
            data.addSpawned(world.spawnEntity(location, data.getMob()));
        }
    }
}
