/*
 * Scores fishing catches during an event. load reads the accepted materials from items with the
 * shared filter. onFish awards the configured points once per matching catch, no matter how many
 * items the caught stack holds.
 */
package dev.peldezo.eventforge.objective;

import dev.peldezo.eventforge.api.EventObjectiveHandler;
import dev.peldezo.eventforge.api.EventObjectiveLoadContext;
import dev.peldezo.eventforge.api.EventObjectiveSession;
import dev.peldezo.eventforge.api.ObjectiveLoadResult;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerFishEvent;

/**
 * FISH_ITEMS: {@code points} for each catch of one of {@code items}.
 */
public final class FishItemsObjectiveHandler implements EventObjectiveHandler<FilteredObjectiveData<Material>> {

    @Override
    public String getId() {
        return "FISH_ITEMS";
    }

    @Override
    public ObjectiveLoadResult<FilteredObjectiveData<Material>> load(EventObjectiveLoadContext context) {
        // An empty items list accepts any caught material.
        return ObjectiveLoadResult.success(FilteredObjectiveData.read(context, "items", Material::matchMaterial, "material"));
    }

    @Override
    public void onFish(EventObjectiveSession session, FilteredObjectiveData<Material> data, Player player, PlayerFishEvent event) {
        // Only the CAUGHT_FISH state counts, and only when the caught entity is an Item. Other
        // fish states and non-item catches score nothing.
        if (event.getState() == PlayerFishEvent.State.CAUGHT_FISH && event.getCaught() instanceof Item item
            && data.accepts(item.getItemStack().getType())) {
            session.addScore(player, data.getPoints());
        }
    }
}
