// Stand-in of the game server's API, not the real one (see README): an entity that can be killed.
package org.bukkit.entity;

public interface LivingEntity extends Entity {
    /** @return the player who dealt the killing blow, or null */
    Player getKiller();
}
