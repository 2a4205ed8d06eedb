/*
 * Scores clicks on configured blocks. load builds one InteractBlockInfo per blocks.<id> entry and
 * fails when none of them is usable. onPlayerInteract finds the first entry that matches the
 * clicked block. The shared InteractBlocksObjectiveData then decides whether this player may be
 * awarded for the target. An award records the click, adds points, sends the optional message and
 * action bar, and runs the normal actions. A refusal runs the cooldown actions instead.
 */
package dev.peldezo.eventforge.objective;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import dev.peldezo.eventforge.EventForgePlugin;
import dev.peldezo.eventforge.api.EventObjectiveHandler;
import dev.peldezo.eventforge.api.EventObjectiveLoadContext;
import dev.peldezo.eventforge.api.EventObjectiveSession;
import dev.peldezo.eventforge.api.InteractBlockInfo;
import dev.peldezo.eventforge.api.InteractBlocksObjectiveData;
import dev.peldezo.eventforge.api.ObjectiveLoadResult;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * INTERACT_BLOCKS: the first of {@code blocks} that matches the clicked type handles the click,
 * awarding it or, under its cooldown or once-per-player, running its cooldown actions. No
 * custom-block provider is integrated: matching uses the material and its fallback.
 */
public final class InteractBlocksObjectiveHandler implements EventObjectiveHandler<InteractBlocksObjectiveData> {

    private final EventForgePlugin plugin;

    public InteractBlocksObjectiveHandler(EventForgePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getId() {
        return "INTERACT_BLOCKS";
    }

    @Override
    public ObjectiveLoadResult<InteractBlocksObjectiveData> load(EventObjectiveLoadContext context) {
        List<InteractBlockInfo> blocks = new ArrayList<>();
        for (String id : context.getKeys("blocks")) {
            String path = "blocks." + id + ".";
            // A blank material skips the lookup. A blank or unresolved material drops this entry
            // while the rest continue loading.
            Material material = context.requireString(path + "material").isBlank() ? null : context.getMaterial(path + "material", null);
            if (material == null) {
                continue;
            }
            // The defaults are display name = id, 1 point and a 1 second cooldown, with
            // once-per-player, per-location tracking and cancelling all off.
            blocks.add(new InteractBlockInfo(id, context.getString(path + "display-name", id), material,
                context.getString(path + "provider", null), context.getString(path + "custom-id", null),
                context.getMaterial(path + "fallback-material", null), context.getInt(path + "points", 1),
                context.getTimeSeconds(path + "cooldown", 1L), context.getBoolean(path + "once-per-player", false),
                context.getBoolean(path + "track-per-location", false), context.getBoolean(path + "cancel-event", false),
                context.getString(path + "message", ""), context.getString(path + "actionbar", ""),
                context.getActionList(path + "actions"), context.getActionList(path + "cooldown-actions")));
        }
        // Fails only when every entry was dropped or none was configured.
        if (blocks.isEmpty()) {
            return ObjectiveLoadResult.failed("INTERACT_BLOCKS needs at least one block at " + context.path("blocks") + ".");
        }
        return ObjectiveLoadResult.success(new InteractBlocksObjectiveData(blocks));
    }

    @Override
    public void onPlayerInteract(EventObjectiveSession session, InteractBlocksObjectiveData data, Player player, PlayerInteractEvent event) {
        // Interactions without a clicked block are ignored.
        Block block = event.getClickedBlock();
        if (block == null) {
            return;
        }
        // Entries are checked in config order, and the return after the first match stops the rest
        // from handling the same click.
        for (InteractBlockInfo info : data.getBlocks()) {
            if (!info.matches(block.getType())) {
                continue;
            }
            // Per-location tracking keys cooldowns by world and block coordinates, such as
            // "world:10:64:-3". Otherwise every block of this entry shares the id as its key.
            String target = info.isTrackPerLocation()
                ? block.getWorld().getName() + ":" + block.getX() + ":" + block.getY() + ":" + block.getZ()
                : info.getId();
            long now = plugin.now();
            Map<String, String> placeholders = Map.of("event_id", session.getEventId());
            String trigger = "interact:" + info.getId();
            // The interaction is recorded before scoring, so the next click of the same player and
            // target is checked against this time.
            if (data.canAward(info, target, player.getUniqueId(), now)) {
                data.markInteracted(info, target, player.getUniqueId(), now);
                session.addScore(player, info.getPoints());
                if (info.hasMessage()) {
                    player.sendMessage(plugin.render(session.getEventId(), player, info.getMessage(), placeholders));
                }
                if (info.hasActionbar()) {
                    player.sendActionBar(plugin.render(session.getEventId(), player, info.getActionbar(), placeholders));
                }
                plugin.getActionService().executeAll(trigger, player, info.getActions(), placeholders);
            } else {
                // A refused click still counts as handled and runs only the cooldown actions.
                plugin.getActionService().executeAll(trigger, player, info.getCooldownActions(), placeholders);
            }
            // Cancelling applies to awarded and refused clicks alike.
            if (info.isCancelEvent()) {
                event.setCancelled(true);
            }
            return;
        }
    }
}
