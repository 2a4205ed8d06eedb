// Stand-in of the game server's API, not the real one (see README): kinds of entity: common mobs and those that the plug-in's examples name.
package org.bukkit.entity;

public enum EntityType {
    ZOMBIE, SKELETON, SPIDER, CAVE_SPIDER, CREEPER, ENDERMAN, COW, PIG, SHEEP, CHICKEN, ITEM, PLAYER
}
