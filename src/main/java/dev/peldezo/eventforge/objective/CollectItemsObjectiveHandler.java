/*
 * Scores item pickups during an event. load builds the shared item filter from the items list, and
 * onItemPickup adds points for an accepted stack. The points scale with the number of items picked
 * up in that event.
 */
package dev.peldezo.eventforge.objective;

import dev.peldezo.eventforge.api.EventObjectiveHandler;
import dev.peldezo.eventforge.api.EventObjectiveLoadContext;
import dev.peldezo.eventforge.api.EventObjectiveSession;
import dev.peldezo.eventforge.api.ObjectiveLoadResult;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.inventory.ItemStack;

/**
 * COLLECT_ITEMS: {@code points} for each item of {@code items} picked up, times the stack amount.
 */
public final class CollectItemsObjectiveHandler implements EventObjectiveHandler<FilteredObjectiveData<Material>> {

    @Override
    public String getId() {
        return "COLLECT_ITEMS";
    }

    @Override
    public ObjectiveLoadResult<FilteredObjectiveData<Material>> load(EventObjectiveLoadContext context) {
        // An empty items list accepts every material. Unknown names are warned about and skipped
        // inside read.
        return ObjectiveLoadResult.success(FilteredObjectiveData.read(context, "items", Material::matchMaterial, "material"));
    }

    @Override
    public void onItemPickup(EventObjectiveSession session, FilteredObjectiveData<Material> data, Player player, EntityPickupItemEvent event) {
        ItemStack stack = event.getItem().getItemStack();
        if (data.accepts(stack.getType())) {
            // For example, 2 points and a picked-up stack of 5 give 10.
            session.addScore(player, data.getPoints() * stack.getAmount());
        }
    }
}
