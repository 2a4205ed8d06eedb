package dev.peldezo.eventforge.api;

import java.util.Optional;

import org.bukkit.entity.Player;

/**
 * getPlayer is empty when no player is attached, so executors must handle the absent case.
 */
public interface EventActionContext {
    String getTriggerId();

    EventInfo getEventInfo();

    Optional<Player> getPlayer();

    int getOldScore();

    int getNewScore();

    int getScoreChange();

    /**
     * Resolves placeholders within the given text.
     * 
     * @param text Text with placeholders
     * @return Text with placeholders replaced by actual values
     */
    String parsePlaceholders(String text);
}
