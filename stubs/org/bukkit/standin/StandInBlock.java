// Host part of the stand-in of the game server (not the real server; see README): a block value.
package org.bukkit.standin;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

public record StandInBlock(World getWorld, int getX, int getY, int getZ, Material getType) implements Block {
}
