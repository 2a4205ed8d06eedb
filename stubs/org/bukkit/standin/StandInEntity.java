// Host part of the stand-in of the game server (not the real server; see README): an entity
// that the host places, kills (with a killer) and that the plug-in may remove.
package org.bukkit.standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class StandInEntity implements LivingEntity {
    private final UUID uuid;
    private final EntityType type;
    private Location location;
    private Player killer;
    private boolean valid = true;

    public StandInEntity(UUID uuid, EntityType type, Location location) {
        this.uuid = uuid;
        this.type = type;
        this.location = location;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public boolean teleport(Location target) {
        this.location = target;
        return true;
    }

    @Override
    public void remove() {
        valid = false;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }
}
