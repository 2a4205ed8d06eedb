// Host part of the stand-in of the game server (not the real server; see README): an item lying in a world.
package org.bukkit.standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public final class StandInItem extends StandInEntity implements Item {
    private final ItemStack stack;

    public StandInItem(ItemStack stack, Location location) {
        super(UUID.randomUUID(), EntityType.ITEM, location);
        this.stack = stack;
    }

    @Override
    public ItemStack getItemStack() {
        return stack;
    }
}
