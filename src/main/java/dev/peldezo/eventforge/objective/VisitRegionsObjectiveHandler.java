/*
 * Awards points when a player moves into one of the configured visit regions. load builds one
 * VisitRegionInfo per key under regions, holding a display name, region, points, cooldown and
 * once-per-player flag. onPlayerMove tests every target for a crossing from outside to inside.
 * VisitRegionsObjectiveData.canAward decides whether the crossing pays, and markVisited records
 * the player and time for later checks.
 */
package dev.peldezo.eventforge.objective;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import dev.peldezo.eventforge.EventForgePlugin;
import dev.peldezo.eventforge.RegionManager;
import dev.peldezo.eventforge.api.EventObjectiveHandler;
import dev.peldezo.eventforge.api.EventObjectiveLoadContext;
import dev.peldezo.eventforge.api.EventObjectiveSession;
import dev.peldezo.eventforge.api.EventRegionInfo;
import dev.peldezo.eventforge.api.ObjectiveLoadResult;
import dev.peldezo.eventforge.api.VisitRegionInfo;
import dev.peldezo.eventforge.api.VisitRegionsObjectiveData;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * VISIT_REGIONS: entering one of {@code regions} scores its points, under its cooldown and
 * once-per-player setting.
 */
public final class VisitRegionsObjectiveHandler implements EventObjectiveHandler<VisitRegionsObjectiveData> {

    private final EventForgePlugin plugin;

    public VisitRegionsObjectiveHandler(EventForgePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getId() {
        return "VISIT_REGIONS";
    }

    @Override
    public ObjectiveLoadResult<VisitRegionsObjectiveData> load(EventObjectiveLoadContext context) {
        // An empty regions section fails the objective, but a key whose region can't be resolved
        // only logs an error and is skipped, so the objective still loads even if every target was
        // dropped.
        if (context.getKeys("regions").isEmpty()) {
            return ObjectiveLoadResult.failed("VISIT_REGIONS needs at least one region at " + context.path("regions") + ".");
        }
        List<VisitRegionInfo> regions = new ArrayList<>();
        for (String id : context.getKeys("regions")) {
            String path = "regions." + id + ".";
            Optional<EventRegionInfo> region = RegionManager.readRegion(context.getConfig(), context.getString(path + "region", ""));
            if (region.isEmpty()) {
                context.error("Visit target " + id + " needs an event region at " + context.path(path + "region") + ".");
                continue;
            }
            // Defaults: the display name is the key, points 1, cooldown 0 seconds, once-per-player
            // off.
            regions.add(new VisitRegionInfo(id, context.getString(path + "display-name", id), region.get(),
                context.getInt(path + "points", 1), context.getTimeSeconds(path + "cooldown", 0L),
                context.getBoolean(path + "once-per-player", false)));
        }
        return ObjectiveLoadResult.success(new VisitRegionsObjectiveData(regions));
    }

    @Override
    public void onPlayerMove(EventObjectiveSession session, VisitRegionsObjectiveData data, Player player, PlayerMoveEvent event) {
        // One timestamp per move is shared by every check and mark in this event.
        long now = plugin.now();
        for (VisitRegionInfo target : data.getRegions()) {
            EventRegionInfo region = target.getRegion();
            // Only the move that crosses the boundary counts, because from must lie outside and to
            // inside; walking within a region pays nothing. A move that enters several targets at
            // once scores each of them.
            if (!region.contains(event.getFrom()) && region.contains(event.getTo())
                && data.canAward(target, player.getUniqueId(), now)) {
                session.addScore(player, target.getPoints());
                data.markVisited(target, player.getUniqueId(), now);
            }
        }
    }
}
