// Stand-in of the game server's API, not the real one (see README): a connected player.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends LivingEntity, OfflinePlayer, CommandSender {
    @Override
    String getName();

    boolean isOnline();

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    void sendActionBar(String message);

    void playSound(Location location, String sound, float volume, float pitch);
}
