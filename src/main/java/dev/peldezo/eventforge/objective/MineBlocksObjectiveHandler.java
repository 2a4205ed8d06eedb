/*
 * Scores a fixed number of points for each broken block whose material passes the configured
 * blocks filter; load builds the filter with Material.matchMaterial, and onBlockBreak checks the
 * broken block's type against it.
 */
package dev.peldezo.eventforge.objective;

import dev.peldezo.eventforge.api.EventObjectiveHandler;
import dev.peldezo.eventforge.api.EventObjectiveLoadContext;
import dev.peldezo.eventforge.api.EventObjectiveSession;
import dev.peldezo.eventforge.api.ObjectiveLoadResult;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;

/**
 * MINE_BLOCKS: {@code points} for each block of {@code blocks} broken.
 */
public final class MineBlocksObjectiveHandler implements EventObjectiveHandler<FilteredObjectiveData<Material>> {

    @Override
    public String getId() {
        return "MINE_BLOCKS";
    }

    @Override
    public ObjectiveLoadResult<FilteredObjectiveData<Material>> load(EventObjectiveLoadContext context) {
        // matchMaterial gives null for unknown names such as unobtainium; the catalogue test shows
        // such an entry is logged and skipped, and a list with no valid entry keeps the event from
        // loading.
        return ObjectiveLoadResult.success(FilteredObjectiveData.read(context, "blocks", Material::matchMaterial, "material"));
    }

    @Override
    public void onBlockBreak(EventObjectiveSession session, FilteredObjectiveData<Material> data, Player player, BlockBreakEvent event) {
        if (data.accepts(event.getBlock().getType())) {
            session.addScore(player, data.getPoints());
        }
    }
}
