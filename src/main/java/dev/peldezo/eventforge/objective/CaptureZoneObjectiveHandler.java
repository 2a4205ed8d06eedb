/*
 * Loads capture zones from config and scores them on every objective pulse. load turns each
 * zones.<id> entry into a CaptureZoneInfo with a region, points, timing, contested actions and
 * optional render settings. onTick counts the hooked players inside each zone. A single occupant
 * earns points, and two or more trigger the contested actions. The shared CaptureZoneObjectiveData
 * decides, through its can and mark calls, when a zone may award or run actions again. Zones whose
 * render is enabled also get a particle outline, on the pulses that fall on their render interval.
 */
package dev.peldezo.eventforge.objective;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import dev.peldezo.eventforge.EventForgePlugin;
import dev.peldezo.eventforge.RegionManager;
import dev.peldezo.eventforge.api.CaptureZoneInfo;
import dev.peldezo.eventforge.api.CaptureZoneObjectiveData;
import dev.peldezo.eventforge.api.EventObjectiveHandler;
import dev.peldezo.eventforge.api.EventObjectiveLoadContext;
import dev.peldezo.eventforge.api.EventObjectiveSession;
import dev.peldezo.eventforge.api.EventRegionInfo;
import dev.peldezo.eventforge.api.ObjectiveLoadResult;
import dev.peldezo.eventforge.api.ZoneRenderInfo;
import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * CAPTURE_ZONE: on each pulse a zone with one player inside awards that player; two or more
 * inside contest it and run its contested actions for each of them. Enabled zones draw their
 * outline with particles.
 */
public final class CaptureZoneObjectiveHandler implements EventObjectiveHandler<CaptureZoneObjectiveData> {

    private final EventForgePlugin plugin;

    public CaptureZoneObjectiveHandler(EventForgePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getId() {
        return "CAPTURE_ZONE";
    }

    @Override
    public ObjectiveLoadResult<CaptureZoneObjectiveData> load(EventObjectiveLoadContext context) {
        // Fails the whole objective when the zones section has no keys.
        if (context.getKeys("zones").isEmpty()) {
            return ObjectiveLoadResult.failed("CAPTURE_ZONE needs at least one zone at " + context.path("zones") + ".");
        }
        List<CaptureZoneInfo> zones = new ArrayList<>();
        for (String id : context.getKeys("zones")) {
            String path = "zones." + id + ".";
            // The region value names an event region that RegionManager looks up in the same
            // config.
            Optional<EventRegionInfo> region = RegionManager.readRegion(context.getConfig(), context.getString(path + "region", ""));
            if (region.isEmpty()) {
                // The error is reported and only this zone is skipped, so the data can hold fewer
                // zones than configured keys.
                context.error("Zone " + id + " needs an event region at " + context.path(path + "region") + ".");
                continue;
            }
            // A render section is required to enable drawing. Inside it, the defaults are enabled,
            // every 1 second, step 1, y offset 0.15 and count 1.
            ZoneRenderInfo render = context.isSection(path + "render")
                ? new ZoneRenderInfo(context.getBoolean(path + "render.enabled", true), context.getString(path + "render.particle", null),
                    context.getString(path + "render.color", null), context.getTimeSeconds(path + "render.every", 1L),
                    context.getDouble(path + "render.step", 1D), context.getDouble(path + "render.y-offset", 0.15D),
                    context.getInt(path + "render.count", 1))
                : ZoneRenderInfo.disabled();
            // The display name defaults to the id, points to 1 and points-every to 5 seconds.
            // CaptureZoneInfo then clamps points to at least 0 and the interval to at least 1.
            zones.add(new CaptureZoneInfo(id, context.getString(path + "display-name", id), region.get(),
                context.getInt(path + "points", 1), context.getTimeSeconds(path + "points-every", 5L),
                context.getActionList(path + "contested-actions"), render));
        }
        return ObjectiveLoadResult.success(new CaptureZoneObjectiveData(zones));
    }

    @Override
    public void onTick(EventObjectiveSession session, CaptureZoneObjectiveData data) {
        // Read once so that every zone in this pulse is checked against the same time.
        long now = plugin.now();
        for (CaptureZoneInfo zone : data.getZones()) {
            // Only players standing in the region who plugin.hooksPlayer accepts for this session
            // count toward a zone.
            List<Player> inside = Bukkit.getOnlinePlayers().stream()
                .filter(player -> zone.getRegion().contains(player.getLocation()) && plugin.hooksPlayer(session, player))
                .map(Player.class::cast).toList();
            // A lone occupant scores only when data.canAward allows it, and the award time is
            // recorded right after. An empty zone does nothing.
            if (inside.size() == 1) {
                Player player = inside.get(0);
                if (data.canAward(zone, player.getUniqueId(), now)) {
                    session.addScore(player, zone.getPoints());
                    data.markAwarded(zone, player.getUniqueId(), now);
                }
            } else if (inside.size() > 1 && data.canRunContestedActions(zone, now)) {
                inside.forEach(player -> plugin.getActionService().executeAll("capture:" + zone.getId(), player,
                    zone.getContestedActions(), Map.of("event_id", session.getEventId())));
                data.markContestedActionsRun(zone, now);
            }
            // Drawing is independent of capture state. With an interval of 3, outlines appear at
            // elapsed seconds 0, 3, 6 and so on.
            if (zone.getRender().isEnabled() && session.getElapsedSeconds() % zone.getRender().getRenderEverySeconds() == 0) {
                drawOutline(zone);
            }
        }
    }

    /**
     * Draws the rectangle around the region's floor, lifted by the y offset. An unknown particle
     * or colour draws nothing.
     */
    private static void drawOutline(CaptureZoneInfo zone) {
        EventRegionInfo region = zone.getRegion();
        ZoneRenderInfo render = zone.getRender();
        World world = Bukkit.getWorld(region.getWorldName());
        Particle particle;
        Object particleData;
        try {
            // An unknown particle name throws IllegalArgumentException. A bad hex colour throws
            // NumberFormatException, which is a subclass, so both end the draw. Only DUST uses the
            // colour.
            particle = Particle.valueOf(render.getParticle().trim().toUpperCase(Locale.ROOT));
            particleData = particle == Particle.DUST
                ? new Particle.DustOptions(Color.fromRGB(Integer.parseInt(render.getColor().replace("#", ""), 16)), 1F)
                : null;
        } catch (IllegalArgumentException exception) {
            return;
        }
        if (world == null) {
            return;
        }
        double y = region.getMinY() + render.getYOffset();
        double minX = region.getMinX();
        // Adding 1 to the max edges moves them to the far side of the last block, so the outline
        // wraps whole blocks.
        double maxX = region.getMaxX() + 1D;
        double minZ = region.getMinZ();
        double maxZ = region.getMaxZ() + 1D;
        List<Location> points = new ArrayList<>();
        for (double x = minX; x <= maxX; x += render.getStep()) {
            points.add(new Location(world, x, y, minZ));
            points.add(new Location(world, x, y, maxZ));
        }
        // The z loop starts one step in and stops before maxZ, so it skips the corners already
        // placed. For a region with x 0..2 and z 0..1 at step 1, the x loop adds 8 points and the
        // z loop adds 2 at z=1.
        for (double z = minZ + render.getStep(); z < maxZ; z += render.getStep()) {
            points.add(new Location(world, minX, y, z));
            points.add(new Location(world, maxX, y, z));
        }
        // Each point spawns count particles, with the dust options or no data.
        points.forEach(point -> world.spawnParticle(particle, point, render.getCount(), particleData));
    }
}
