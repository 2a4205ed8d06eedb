/*
 * Runs configured event actions for a player on behalf of a trigger id, either one action at a
 * time or an ordered list of them.
 */
package dev.peldezo.eventforge.api;

import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;

public interface ActionService {

    void execute(String triggerId, Player player, EventAction action);

    /**
     * This overload also takes a map of extra placeholder names to values for this call only.
     */
    void execute(String triggerId, Player player, EventAction action, Map<String, String> extraPlaceholders);

    void executeAll(String triggerId, Player player, List<EventAction> actions);

    void executeAll(String triggerId, Player player, List<EventAction> actions, Map<String, String> extraPlaceholders);
}
