/*
 * Scores a fixed number of points for each mob kill whose entity type passes the configured
 * filter. load turns the mobs list into a FilteredObjectiveData of entity types. onEntityDeath
 * asks that data whether the dead entity's type is accepted, and only then adds points to the
 * killer's score.
 */
package dev.peldezo.eventforge.objective;

import java.util.Locale;

import dev.peldezo.eventforge.api.EventObjectiveHandler;
import dev.peldezo.eventforge.api.EventObjectiveLoadContext;
import dev.peldezo.eventforge.api.EventObjectiveSession;
import dev.peldezo.eventforge.api.ObjectiveLoadResult;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;

/**
 * KILL_MOBS: {@code points} for each kill of a {@code mobs} type by a player.
 */
public final class KillMobsObjectiveHandler implements EventObjectiveHandler<FilteredObjectiveData<EntityType>> {

    @Override
    public String getId() {
        return "KILL_MOBS";
    }

    @Override
    public ObjectiveLoadResult<FilteredObjectiveData<EntityType>> load(EventObjectiveLoadContext context) {
        return ObjectiveLoadResult.success(FilteredObjectiveData.read(context, "mobs", name -> {
            try {
                // Upper-casing with Locale.ROOT keeps names readable under any server locale, and
                // hyphens become underscores, so cave-spider maps to CAVE_SPIDER. An unknown name
                // makes valueOf throw, and the lambda returns null for read to deal with.
                return EntityType.valueOf(name.toUpperCase(Locale.ROOT).replace("-", "_"));
            } catch (IllegalArgumentException exception) {
                return null;
            }
        }, "entity type"));
    }

    @Override
    public void onEntityDeath(EventObjectiveSession session, FilteredObjectiveData<EntityType> data, Player killer, EntityDeathEvent event) {
        if (data.accepts(event.getEntity().getType())) {
            session.addScore(killer, data.getPoints());
        }
    }
}
