// Stand-in of the game server's API, not the real one (see README): a handful of common materials and those that the plug-in's examples name.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, STONE, COBBLESTONE, DIRT, GRASS_BLOCK, SAND, OAK_LOG, COAL_ORE, IRON_ORE, GOLD_ORE, DIAMOND_ORE,
    EMERALD_ORE, CHEST, LEVER, STONE_BUTTON, OAK_BUTTON, COD, SALMON, PUFFERFISH, TROPICAL_FISH, WHEAT,
    APPLE, BREAD, DIAMOND, EMERALD, IRON_INGOT, GOLD_INGOT;

    /**
     * Matches a name case-insensitively, without a "minecraft:" prefix, with spaces and hyphens
     * read as underscores; null when no constant has that name.
     */
    public static Material matchMaterial(String name) {
        String filtered = name.trim().toUpperCase(Locale.ROOT);
        if (filtered.startsWith("MINECRAFT:")) {
            filtered = filtered.substring("MINECRAFT:".length());
        }
        filtered = filtered.replace(' ', '_').replace('-', '_');
        for (Material material : values()) {
            if (material.name().equals(filtered)) {
                return material;
            }
        }
        return null;
    }
}
