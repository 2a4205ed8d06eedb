package dev.peldezo.eventforge;

import java.util.List;
import java.util.Map;

import dev.peldezo.eventforge.api.DialogueSequenceInfo;
import dev.peldezo.eventforge.api.EventInfo;
import dev.peldezo.eventforge.api.EventRegionInfo;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * One event as loaded from its file. The info is the read model with isActive false; the file's
 * configuration stays for the queue and schedule settings.
 */
record LoadedEvent(
    EventInfo info,
    long cooldownSeconds,
    List<LoadedObjective> objectives,
    Map<String, EventRegionInfo> regions,
    Map<String, DialogueSequenceInfo> dialogues,
    List<String> participationRewards,
    Map<Integer, List<String>> leaderboardRewards,
    YamlConfiguration config
) {

    String id() {
        return info.getId();
    }
}
