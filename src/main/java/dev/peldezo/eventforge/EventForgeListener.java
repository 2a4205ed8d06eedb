/*
 * Translates Bukkit events into per-objective hook calls. Each handler method picks the player the
 * event concerns and passes a lambda to EventManager.dispatch, which decides the sessions and
 * objectives the lambda is called for. The lambda then calls the matching method on the
 * objective's handler with the objective's parsed data, the player and the original event.
 */
package dev.peldezo.eventforge;

import java.util.function.BiConsumer;

import dev.peldezo.eventforge.api.EventObjectiveSession;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Hands the server's events to the objectives of the active sessions, with the player they
 * concern. A break, catch, pickup or move that another plug-in cancelled did not happen and is
 * not handed on.
 */
final class EventForgeListener implements Listener {

    private final EventForgePlugin plugin;

    EventForgeListener(EventForgePlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * The hook gets the session and one loaded objective; which ones it gets is left to the event
     * manager.
     */
    private void dispatch(Player player, BiConsumer<EventObjectiveSession, LoadedObjective> hook) {
        plugin.getEventManager().dispatch(player, hook);
    }

    @EventHandler(ignoreCancelled = true)
    void onBlockBreak(BlockBreakEvent event) {
        dispatch(event.getPlayer(), (session, objective) ->
            objective.handler().onBlockBreak(session, objective.data(), event.getPlayer(), event));
    }

    /**
     * The killer gets the entity death, when there is one; a dying player gets the player death.
     */
    @EventHandler
    void onEntityDeath(EntityDeathEvent event) {
        // getKiller only names a player killer, so deaths caused by mobs or the environment skip
        // this part.
        Player killer = event.getEntity().getKiller();
        if (killer != null) {
            dispatch(killer, (session, objective) -> objective.handler().onEntityDeath(session, objective.data(), killer, event));
        }
        // PlayerDeathEvent extends EntityDeathEvent, so this one handler covers both; a player
        // killed by another player reaches the killer's objectives and then the victim's.
        if (event instanceof PlayerDeathEvent death) {
            dispatch(death.getEntity(), (session, objective) ->
                objective.handler().onPlayerDeath(session, objective.data(), death.getEntity(), death));
        }
    }

    @EventHandler(ignoreCancelled = true)
    void onFish(PlayerFishEvent event) {
        dispatch(event.getPlayer(), (session, objective) ->
            objective.handler().onFish(session, objective.data(), event.getPlayer(), event));
    }

    @EventHandler(ignoreCancelled = true)
    void onItemPickup(EntityPickupItemEvent event) {
        // Pickups by mobs and other entities that are not players are ignored.
        if (event.getEntity() instanceof Player player) {
            dispatch(player, (session, objective) -> objective.handler().onItemPickup(session, objective.data(), player, event));
        }
    }

    @EventHandler
    void onJoin(PlayerJoinEvent event) {
        dispatch(event.getPlayer(), (session, objective) ->
            objective.handler().onPlayerJoin(session, objective.data(), event.getPlayer(), event));
    }

    /**
     * Quitting also cancels the player's dialogue.
     */
    @EventHandler
    void onQuit(PlayerQuitEvent event) {
        // The dialogue is cancelled before the objective hooks run.
        plugin.getDialogueManager().cancelDialogue(event.getPlayer());
        dispatch(event.getPlayer(), (session, objective) ->
            objective.handler().onPlayerQuit(session, objective.data(), event.getPlayer(), event));
    }

    @EventHandler(ignoreCancelled = true)
    void onMove(PlayerMoveEvent event) {
        dispatch(event.getPlayer(), (session, objective) ->
            objective.handler().onPlayerMove(session, objective.data(), event.getPlayer(), event));
    }

    /**
     * Interactions are handed on even when already cancelled, since no ignoreCancelled flag is set
     * here.
     */
    @EventHandler
    void onInteract(PlayerInteractEvent event) {
        dispatch(event.getPlayer(), (session, objective) ->
            objective.handler().onPlayerInteract(session, objective.data(), event.getPlayer(), event));
    }
}
