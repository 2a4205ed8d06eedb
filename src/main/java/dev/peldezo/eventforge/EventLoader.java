/*
 * Reads event YAML files one by one into LoadedEvent records. loadAll gives each file its own
 * logging callbacks and passes the ids already accepted to read. read parses the id, timing,
 * metadata, variables, objectives, milestones, rewards, regions and dialogues, and reports
 * problems through the callbacks instead of stopping. Because read keeps going after most errors,
 * every problem in a file is reported, and loadAll then drops any file whose error list is not
 * empty. The warning and error totals add up across loadAll calls on the same loader.
 */
package dev.peldezo.eventforge;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.function.Function;

import dev.peldezo.eventforge.api.DialogueLineInfo;
import dev.peldezo.eventforge.api.DialogueSequenceInfo;
import dev.peldezo.eventforge.api.EventInfo;
import dev.peldezo.eventforge.api.EventMetadataInfo;
import dev.peldezo.eventforge.api.EventMilestoneInfo;
import dev.peldezo.eventforge.api.EventObjectiveData;
import dev.peldezo.eventforge.api.EventObjectiveHandler;
import dev.peldezo.eventforge.api.EventObjectiveInfo;
import dev.peldezo.eventforge.api.EventObjectiveLoadContext;
import dev.peldezo.eventforge.api.EventRegionInfo;
import dev.peldezo.eventforge.api.EventVariablesInfo;
import dev.peldezo.eventforge.api.ObjectiveLoadResult;
import dev.peldezo.eventforge.api.ObjectiveRegistry;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Turns event files into loaded events. An event with any error stays out; every warning and
 * error goes to the log with its file's name and is counted.
 */
final class EventLoader {

    private final EventForgePlugin plugin;
    private final ObjectiveRegistry registry;
    private int warnings;
    private int errors;

    EventLoader(EventForgePlugin plugin, ObjectiveRegistry registry) {
        this.plugin = plugin;
        this.registry = registry;
    }

    /**
     * @param files event files in load order
     * @return the events that loaded without errors, by id
     */
    Map<String, LoadedEvent> loadAll(List<File> files) {
        Map<String, LoadedEvent> events = new LinkedHashMap<>();
        for (File file : files) {
            // The log name is the folder two levels up plus the file's name, so x/events/boss.yml
            // is logged as x/boss.yml.
            String name = file.getParentFile().getParentFile().getName() + "/" + file.getName();
            List<String> fileErrors = new ArrayList<>();
            Consumer<String> warning = message -> {
                warnings++;
                plugin.getLogger().warning(name + ": " + message);
            };
            Consumer<String> error = message -> {
                fileErrors.add(message);
                plugin.getLogger().severe(name + ": " + message);
            };
            // events.keySet() is a live view, so each file sees the ids of the files accepted
            // before it, and the first accepted file keeps a duplicated id.
            LoadedEvent event = read(file, events.keySet(), warning, error);
            errors += fileErrors.size();
            // A file that failed keeps its id out of the map, so a later file with the same id
            // still loads.
            if (event != null && fileErrors.isEmpty()) {
                events.put(event.id(), event);
                plugin.getLogger().info("Loaded event " + event.id() + " from " + name + ".");
            }
        }
        return events;
    }

    int getWarnings() {
        return warnings;
    }

    int getErrors() {
        return errors;
    }

    private LoadedEvent read(File file, Set<String> takenIds, Consumer<String> warning, Consumer<String> error) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (IOException | InvalidConfigurationException exception) {
            error.accept("Cannot read the file: " + exception.getMessage());
            return null;
        }
        // Without an id key, the file name minus its last four characters is used, so boss.yml
        // becomes boss; the result is then normalised.
        String id = EventManager.normalize(config.getString("id", file.getName().substring(0, file.getName().length() - 4)));
        if (takenIds.contains(id)) {
            error.accept("Event id " + id + " is already loaded.");
            return null;
        }
        Function<String, EventObjectiveLoadContext> at = path -> new EventObjectiveLoadContext(config, id, path, warning, error);
        String displayName = config.getString("display-name", id);
        // Duration is required and truncated to an int; cooldown defaults to 0 seconds.
        int duration = (int) at.apply("duration").requireTimeSeconds("");
        long cooldown = at.apply("cooldown").getTimeSeconds("", 0L);
        EventMetadataInfo metadata = new EventMetadataInfo(config.getString("metadata.category", "General"),
            config.getStringList("metadata.tags"), config.getString("metadata.difficulty", "Normal"),
            config.getString("metadata.author", ""), config.getString("metadata.version", ""),
            config.getStringList("metadata.description"));
        Map<String, String> variables = new LinkedHashMap<>();
        for (String key : at.apply("variables").getKeys("")) {
            variables.put(EventVariablesInfo.normalizeKey(key), config.getString("variables." + key, ""));
        }

        // One "objective" section is the objective "main"; otherwise each "objectives.<id>".
        Map<String, String> paths = new LinkedHashMap<>();
        // When both sections exist, the objectives section is not read at all.
        if (config.contains("objective")) {
            paths.put("main", "objective");
        } else {
            at.apply("objectives").getKeys("").forEach(key -> paths.put(key, "objectives." + key));
        }
        if (paths.isEmpty()) {
            error.accept("The event has no objective.");
        }
        List<LoadedObjective> objectives = new ArrayList<>();
        for (Map.Entry<String, String> entry : paths.entrySet()) {
            EventObjectiveLoadContext context = at.apply(entry.getValue());
            String type = context.getString("type", "").trim().toUpperCase(Locale.ROOT);
            Optional<EventObjectiveHandler<? extends EventObjectiveData>> found = registry.get(type);
            if (found.isEmpty()) {
                error.accept("Unknown objective type '" + type + "' at " + context.path("type") + ".");
                continue;
            }
            // The cast is unchecked, but load and the stored data come from the same handler, so
            // each objective keeps its handler paired with data of that handler's own type.
            @SuppressWarnings("unchecked")
            EventObjectiveHandler<EventObjectiveData> handler = (EventObjectiveHandler<EventObjectiveData>) found.get();
            ObjectiveLoadResult<EventObjectiveData> result = handler.load(context);
            if (!result.isSuccess()) {
                error.accept(result.getReason());
                continue;
            }
            boolean single = entry.getValue().equals("objective");
            // Only the first objective that loads successfully is marked primary, because failed
            // ones are skipped before being added; a single objective uses the event's display
            // name and a fixed weight of 1.
            EventObjectiveInfo info = new EventObjectiveInfo(entry.getKey(), type,
                context.getString("display-name", single ? displayName : entry.getKey()),
                single ? 1D : context.getDouble("weight", 1D), objectives.isEmpty());
            objectives.add(new LoadedObjective(info, handler, result.getData()));
        }

        List<EventMilestoneInfo> milestones = new ArrayList<>();
        for (Map<String, Object> milestone : at.apply("milestones").getMapList("")) {
            // The score must be a YAML number; a missing or quoted score is an error, and this
            // milestone is skipped.
            if (!(milestone.get("score") instanceof Number score)) {
                error.accept("Milestone " + milestone.get("id") + " needs a score.");
                continue;
            }
            // The actions are copied into a fresh configuration under "actions" so that the load
            // context's action-list reader can parse a value that came from a map list entry.
            YamlConfiguration actions = new YamlConfiguration();
            actions.set("actions", milestone.get("actions"));
            // once-per-player is true unless it is set to false; a missing id or display-name
            // stays null.
            milestones.add(new EventMilestoneInfo(text(milestone, "id"), text(milestone, "display-name"), score.intValue(),
                !Boolean.FALSE.equals(milestone.get("once-per-player")),
                new EventObjectiveLoadContext(actions, id, "actions", warning, error).getActionList("")));
        }

        // The TreeMap keeps positions in ascending order, so the keys "10", " 1 " and "2" become
        // 1, 2 and 10.
        Map<Integer, List<String>> leaderboardRewards = new TreeMap<>();
        for (String key : at.apply("rewards.leaderboard").getKeys("")) {
            try {
                leaderboardRewards.put(Integer.parseInt(key.trim()), config.getStringList("rewards.leaderboard." + key));
            } catch (NumberFormatException exception) {
                // A non-numeric key such as "first" only warns, so the event still loads.
                warning.accept("Skipped leaderboard reward '" + key + "': it is not a position.");
            }
        }

        Map<String, EventRegionInfo> regions = new LinkedHashMap<>();
        for (String key : at.apply("regions").getKeys("")) {
            RegionManager.readRegion(config, key).ifPresentOrElse(region -> regions.put(key, region),
                () -> error.accept("Region " + key + " needs a world, min [x, y, z] and max [x, y, z]."));
        }

        Map<String, DialogueSequenceInfo> dialogues = new LinkedHashMap<>();
        for (String key : at.apply("dialogues").getKeys("")) {
            EventObjectiveLoadContext dialogue = at.apply("dialogues." + key);
            List<DialogueLineInfo> lines = new ArrayList<>();
            for (Map<String, Object> line : dialogue.getMapList("lines")) {
                lines.add(new DialogueLineInfo(text(line, "speaker"), text(line, "text"), text(line, "title"),
                    text(line, "subtitle"), text(line, "sound"), line.get("delay") instanceof Number delay ? delay.intValue() : 1));
            }
            DialogueSequenceInfo sequence = new DialogueSequenceInfo(key, dialogue.getString("npc", ""),
                dialogue.getString("display-name", null), dialogue.getBoolean("cancel-existing", false), lines,
                dialogue.getStringList("complete-commands"));
            // Dialogues are keyed by the sequence's own id rather than the raw section key.
            dialogues.put(sequence.getId(), sequence);
        }

        EventInfo info = new EventInfo(id, displayName, duration, false, metadata, new EventVariablesInfo(variables),
            objectives.stream().map(LoadedObjective::info).toList(), milestones);
        // The objective list and the reward, region and dialogue maps are handed over read-only,
        // and the parsed configuration is kept with the event.
        return new LoadedEvent(info, cooldown, List.copyOf(objectives), Collections.unmodifiableMap(regions),
            Collections.unmodifiableMap(dialogues), config.getStringList("rewards.participation"),
            Collections.unmodifiableMap(leaderboardRewards), config);
    }

    /**
     * A missing key gives null; any other value uses toString, so 5 becomes "5".
     */
    private static String text(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? null : value.toString();
    }
}
