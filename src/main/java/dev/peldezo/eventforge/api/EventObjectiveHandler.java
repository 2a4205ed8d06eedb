/*
 * Plugs one kind of objective into an event: getId names it, load builds its typed data, and that
 * data of type T is then handed to each hook. Only getId and load must be implemented. Every hook
 * defaults to doing nothing, so a handler overrides just the lifecycle stages and Bukkit events it
 * needs.
 */
package dev.peldezo.eventforge.api;

import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public interface EventObjectiveHandler<T extends EventObjectiveData> {

    String getId();

    /**
     * Returns an ObjectiveLoadResult carrying data of type T, which ties what load produces to
     * what the hooks receive at compile time.
     */
    ObjectiveLoadResult<T> load(EventObjectiveLoadContext context);

    default void onStart(EventObjectiveSession session, T data) {
        // Optional hook
    }

    /**
     * Hooks take the running session alongside the data, so per-run state can live in T and be
     * reset by its clearRuntimeState.
     */
    default void onTick(EventObjectiveSession session, T data) {
        // Optional hook
    }

    default void onStop(EventObjectiveSession session, T data) {
        // Optional hook
    }

    /**
     * Event hooks also receive the player the event concerns, separately from the Bukkit event
     * itself.
     */
    default void onBlockBreak(EventObjectiveSession session, T data, Player player, BlockBreakEvent event) {
        // Optional hook
    }

    default void onEntityDeath(EventObjectiveSession session, T data, Player killer, EntityDeathEvent event) {
        // Optional hook
    }

    default void onPlayerDeath(EventObjectiveSession session, T data, Player player, PlayerDeathEvent event) {
        // Optional hook
    }

    default void onFish(EventObjectiveSession session, T data, Player player, PlayerFishEvent event) {
        // Optional hook
    }

    default void onItemPickup(EventObjectiveSession session, T data, Player player, EntityPickupItemEvent event) {
        // Optional hook
    }

    default void onPlayerJoin(EventObjectiveSession session, T data, Player player, PlayerJoinEvent event) {
        // Optional hook
    }

    default void onPlayerQuit(EventObjectiveSession session, T data, Player player, PlayerQuitEvent event) {
        // Optional hook
    }

    default void onPlayerMove(EventObjectiveSession session, T data, Player player, PlayerMoveEvent event) {
        // Optional hook
    }

    default void onPlayerInteract(EventObjectiveSession session, T data, Player player, PlayerInteractEvent event) {
        // Optional hook
    }
}
