// Stand-in of the game server's API, not the real one (see README): one block of a world.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

public interface Block {
    Material getType();

    World getWorld();

    int getX();

    int getY();

    int getZ();
}
