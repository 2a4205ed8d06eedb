/*
 * Runs each objective type against one event, "run", built by start. The event YAML joins a
 * one-hour duration, two regions and the test's objective block; then the plug-in is enabled, Ann
 * and Bo join and wait at (50, 50), outside both regions, and the run starts. Each test then fires
 * game events through the server or moves the clock, and reads the scores the event service
 * reports. The order in start matters: the world exists only after enable, and players must be
 * placed before the run starts so that later moves count as entering a region.
 */
package dev.peldezo.eventforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import dev.peldezo.eventforge.api.EventForgeAPI;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.standin.StandInBlock;
import org.bukkit.standin.StandInEntity;
import org.bukkit.standin.StandInItem;
import org.bukkit.standin.StandInPlayer;
import org.bukkit.standin.StandInWorld;
import org.junit.jupiter.api.Test;

class ObjectiveTest extends PluginTestBase {

    /**
     * Hill covers x and z 0 to 4 and far covers 100 to 104, both for y 60 to 70. Because at() uses
     * y 64, at(1, 1) lies in hill, at(101, 101) lies in far and at(50, 50) lies in neither.
     */
    private static final String REGIONS = """
            regions:
              hill: {world: world, min: [0, 60, 0], max: [4, 70, 4]}
              far: {world: world, min: [100, 60, 100], max: [104, 70, 104]}
            """;

    private StandInWorld world;
    private StandInPlayer ann;
    private StandInPlayer bo;

    private void start(String yaml) throws Exception {
        event("run", "duration: 1h\n" + REGIONS + yaml);
        enable();
        world = (StandInWorld) server.getWorld("world");
        ann = server.join("Ann");
        bo = server.join("Bo");
        ann.teleport(at(50, 50));
        bo.teleport(at(50, 50));
        assertTrue(EventForgeAPI.getEventService().startEvent("run"));
    }

    private Location at(double x, double z) {
        return new Location(world, x, 64, z);
    }

    private Map<UUID, Integer> scores() {
        return EventForgeAPI.getEventService().getScores("run");
    }

    /**
     * Fires a death at (1, 1) for a fresh entity that the plug-in did not spawn; a null killer
     * gives a kill with no player to credit.
     */
    private StandInEntity killed(EntityType type, StandInPlayer killer) {
        StandInEntity entity = new StandInEntity(UUID.randomUUID(), type, at(1, 1));
        entity.setKiller(killer);
        server.fire(new EntityDeathEvent(entity));
        return entity;
    }

    @Test
    void filteredObjectivesScoreTheirEventsWithTheirWeights() throws Exception {
        start("""
                objectives:
                  mine: {type: MINE_BLOCKS, blocks: [STONE]}
                  hunt: {type: KILL_MOBS, mobs: [ZOMBIE], points: 2, weight: 1.5}
                  fish: {type: FISH_ITEMS, items: [COD], points: 3}
                  loot: {type: COLLECT_ITEMS, items: [DIAMOND], weight: 2}
                """);
        server.fire(new BlockBreakEvent(new StandInBlock(world, 1, 1, 1, Material.STONE), ann));
        server.fire(new BlockBreakEvent(new StandInBlock(world, 1, 1, 1, Material.DIRT), ann));
        killed(EntityType.ZOMBIE, bo);
        killed(EntityType.ZOMBIE, null);
        killed(EntityType.COW, bo);
        server.fire(new PlayerFishEvent(ann, new StandInItem(new ItemStack(Material.COD, 1), at(0, 0)), PlayerFishEvent.State.CAUGHT_FISH));
        server.fire(new PlayerFishEvent(ann, null, PlayerFishEvent.State.FISHING));
        server.fire(new EntityPickupItemEvent(bo, new StandInItem(new ItemStack(Material.DIAMOND, 3), at(0, 0))));
        server.fire(new EntityPickupItemEvent(bo, new StandInItem(new ItemStack(Material.APPLE, 3), at(0, 0))));
        BlockBreakEvent protectedBreak = new BlockBreakEvent(new StandInBlock(world, 1, 1, 1, Material.STONE), ann);
        protectedBreak.setCancelled(true);
        server.fire(protectedBreak);
        EntityPickupItemEvent deniedPickup = new EntityPickupItemEvent(bo, new StandInItem(new ItemStack(Material.DIAMOND, 3), at(0, 0)));
        deniedPickup.setCancelled(true);
        server.fire(deniedPickup);

        // Ann gets 1 for the stone and 3 for the cod, 4 in all. Bo gets 2 × 1.5 = 3 for the zombie
        // and 3 diamonds × 2 = 6 for the pickup, 9 in all. The dirt, the cow, the killerless
        // zombie, the FISHING state, the apple and both cancelled events add nothing.
        assertEquals(Map.of(ann.getUniqueId(), 4, bo.getUniqueId(), 9), scores());
    }

    @Test
    void mobInvasionSpawnsWavesScoresItsKillsAndClearsUpAtStop() throws Exception {
        start("objective: {type: MOB_INVASION, mob: zombie, region: hill, wave-size: 2, wave-every: 10s, points: 5}\n");
        // The first wave of two spawns as soon as the run starts, inside hill, before the clock
        // moves at all.
        List<Entity> wave = world.getEntities();
        assertEquals(2, wave.size());
        assertTrue(wave.stream().allMatch(mob -> mob.getType() == EntityType.ZOMBIE && mob.getLocation().getBlockX() <= 4));

        StandInEntity mob = (StandInEntity) wave.get(0);
        mob.setKiller(ann);
        // The mob is removed before its death event, so the world count below keeps only one
        // survivor; its kill earns 5 because the invasion spawned it.
        mob.remove();
        server.fire(new EntityDeathEvent(mob));
        // A zombie the invasion did not spawn scores nothing, so Ann stays at 5 rather than 10.
        killed(EntityType.ZOMBIE, ann);
        advance(10);
        // One survivor plus a new wave of two after ten seconds gives 3.
        assertEquals(3, world.getEntities().size());
        assertEquals(Map.of(ann.getUniqueId(), 5), scores());

        EventForgeAPI.getEventService().stopEvent("run");
        // Stopping the run removes the invasion mobs still alive.
        assertEquals(List.of(), world.getEntities());
    }

    @Test
    void captureZoneAwardsALonePlayerAndRunsContestedActions() throws Exception {
        start("""
                objective:
                  type: CAPTURE_ZONE
                  zones:
                    top: {region: hill, points: 2, points-every: 5s, render: {enabled: true, every: 2s},
                          contested-actions: [{type: MESSAGE, message: "{event_id} contested"}]}
                """);
        // Ann alone in hill holds the zone; the asserts pin 2 points after five seconds and 4 one
        // second later.
        server.move(ann, at(2, 2));
        advance(5);
        assertEquals(Map.of(ann.getUniqueId(), 2), scores());
        advance(1);
        assertEquals(Map.of(ann.getUniqueId(), 4), scores());

        // With Bo also inside, the zone is contested: no points are paid over seven seconds, and
        // the contested MESSAGE, with {event_id} replaced by run, reaches Bo twice.
        server.move(bo, at(3, 3));
        advance(7);
        assertEquals(Map.of(ann.getUniqueId(), 4), scores());
        assertEquals(List.of("run contested", "run contested"), bo.getMessages());
        // Turning render on draws DUST particles for the zone.
        assertTrue(world.getParticleCount(Particle.DUST) > 0);
    }

    @Test
    void visitRegionsScoreOnEnteringUnderOnceAndCooldown() throws Exception {
        start("""
                objective:
                  type: VISIT_REGIONS
                  regions:
                    summit: {region: hill, points: 3, once-per-player: true}
                    outpost: {region: far, points: 1, cooldown: 10s}
                """);
        // Each pass enters hill and far once. The first pass gives 3 + 1 = 4. The second adds
        // nothing, since summit pays once per player and outpost is still inside its 10-second
        // cooldown.
        for (int i = 0; i < 2; i++) {
            server.move(ann, at(1, 1));
            server.move(ann, at(50, 50));
            server.move(ann, at(101, 101));
            server.move(ann, at(50, 50));
        }
        assertEquals(Map.of(ann.getUniqueId(), 4), scores());
        advance(10);
        // Once the cooldown has run out, a cancelled move into far still scores nothing; the real
        // move after it adds 1.
        PlayerMoveEvent blocked = new PlayerMoveEvent(ann, at(50, 50), at(102, 102));
        blocked.setCancelled(true);
        server.fire(blocked);
        assertEquals(Map.of(ann.getUniqueId(), 4), scores());
        server.move(ann, at(102, 102));
        assertEquals(Map.of(ann.getUniqueId(), 5), scores());
    }

    @Test
    void interactBlocksAwardCancelAndFallBackToCooldownActions() throws Exception {
        start("""
                objective:
                  type: INTERACT_BLOCKS
                  blocks:
                    chest: {material: CHEST, points: 2, cooldown: 30s, track-per-location: true, cancel-event: true,
                            message: "Found one in {event_id}", actionbar: "+2",
                            cooldown-actions: [{type: MESSAGE, message: wait}]}
                """);
        // Fires the same chest location twice, a second chest elsewhere, and a lever at the first
        // chest's spot.
        PlayerInteractEvent first = server.fire(new PlayerInteractEvent(ann, new StandInBlock(world, 1, 64, 1, Material.CHEST)));
        PlayerInteractEvent again = server.fire(new PlayerInteractEvent(ann, new StandInBlock(world, 1, 64, 1, Material.CHEST)));
        server.fire(new PlayerInteractEvent(ann, new StandInBlock(world, 9, 64, 9, Material.CHEST)));
        PlayerInteractEvent lever = server.fire(new PlayerInteractEvent(ann, new StandInBlock(world, 1, 64, 1, Material.LEVER)));

        // cancel-event cancels the interaction both when points are paid and when the cooldown
        // refuses them; the lever matches no block entry and stays uncancelled.
        assertTrue(first.isCancelled() && again.isCancelled());
        assertFalse(lever.isCancelled());
        // The first chest pays 2. The repeat hits the 30-second cooldown and runs the cooldown
        // action instead. The chest at (9, 64, 9) pays 2 again because cooldowns are tracked per
        // location.
        assertEquals(Map.of(ann.getUniqueId(), 4), scores());
        assertEquals(List.of("Found one in run", "wait", "Found one in run"), ann.getMessages());
        assertEquals(List.of("+2", "+2"), ann.getActionBars());
        // After the cooldown has passed, the first chest pays again: 4 + 2 = 6.
        advance(30);
        server.fire(new PlayerInteractEvent(ann, new StandInBlock(world, 1, 64, 1, Material.CHEST)));
        assertEquals(Map.of(ann.getUniqueId(), 6), scores());
    }
}
