// Host part of the stand-in of the game server (not the real server; see README): a player that keeps
// what it is sent (messages, titles, action bars, sounds) for the host to read.
package org.bukkit.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public final class StandInPlayer extends StandInEntity implements Player {
    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private final List<String> messages = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<String> actionBars = new ArrayList<>();
    private final List<String> sounds = new ArrayList<>();
    private boolean online = true;

    StandInPlayer(String name, Location location) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), EntityType.PLAYER, location);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only names added by addPermission count, unlike Bukkit, where default permissions and
        // operator status also grant them.
        return permissions.contains(permission);
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    /** Each title is kept as "title|subtitle". */
    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        titles.add(title + "|" + subtitle);
    }

    @Override
    public void sendActionBar(String message) {
        actionBars.add(message);
    }

    @Override
    public void playSound(Location location, String sound, float volume, float pitch) {
        // Location, volume and pitch are ignored and only the sound name is kept; Bukkit plays the
        // sound to the player with them.
        sounds.add(sound);
    }

    public List<String> getMessages() {
        return messages;
    }

    public List<String> getTitles() {
        return titles;
    }

    public List<String> getActionBars() {
        return actionBars;
    }

    public List<String> getSounds() {
        return sounds;
    }
}
