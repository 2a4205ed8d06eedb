/*
 * Scans the plugin's packs folder and keeps one info record per pack id, rebuilt on each load.
 * load returns the event files of enabled packs for the caller to read, and the query methods
 * answer from the records of the last load. A folder without pack.yml gets every default, with the
 * folder name as id.
 */
package dev.peldezo.eventforge;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import dev.peldezo.eventforge.api.EventPackInfo;
import dev.peldezo.eventforge.api.EventPackService;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Packs under {@code packs/<folder>/}, each with an optional pack.yml and its event files.
 */
final class PackManager implements EventPackService {

    private final EventForgePlugin plugin;
    /**
     * Keyed by pack id; insertion order follows folder names.
     */
    private final Map<String, EventPackInfo> packs = new LinkedHashMap<>();

    PackManager(EventForgePlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Reads every pack folder in name order.
     *
     * @return the event files of the enabled packs, in load order
     */
    List<File> load() {
        // Cleared first, so packs whose folders were removed disappear on reload.
        packs.clear();
        List<File> eventFiles = new ArrayList<>();
        // A missing packs folder makes listFiles return null, which sorted turns into an empty
        // list.
        for (File folder : sorted(new File(plugin.getDataFolder(), "packs").listFiles(File::isDirectory))) {
            File packFile = new File(folder, "pack.yml");
            YamlConfiguration pack = packFile.isFile() ? YamlConfiguration.loadConfiguration(packFile) : new YamlConfiguration();
            // A pack.yml id may collide with another folder's name; the first folder in name order
            // keeps the id.
            String id = pack.getString("id", folder.getName());
            if (packs.containsKey(id)) {
                plugin.getLogger().warning("Skipped pack folder " + folder.getName() + ": pack id " + id + " is taken.");
                continue;
            }
            // Only .yml files directly inside events count. Disabled packs are counted too, but
            // their files are not returned.
            List<File> files = sorted(new File(folder, "events").listFiles(file -> file.isFile() && file.getName().endsWith(".yml")));
            EventPackInfo info = new EventPackInfo(folder.getName(), id, pack.getString("display-name", id),
                pack.getBoolean("enabled", true), pack.getString("author"), pack.getString("version"), files.size());
            packs.put(id, info);
            plugin.getLogger().info("Pack " + id + " (" + info.getDisplayName() + "): "
                + (info.isEnabled() ? "enabled" : "disabled") + ", " + files.size() + " event files.");
            if (info.isEnabled()) {
                eventFiles.addAll(files);
            }
        }
        return eventFiles;
    }

    private static List<File> sorted(File[] files) {
        List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        // Sorted by file name with case-sensitive string order, so "B" comes before "a".
        list.sort(Comparator.comparing(File::getName));
        return list;
    }

    @Override
    public Set<String> getPackIds() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(packs.keySet()));
    }

    @Override
    public Set<EventPackInfo> getPacks() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(packs.values()));
    }

    @Override
    public Optional<EventPackInfo> getPackInfo(String packId) {
        return Optional.ofNullable(packId == null ? null : packs.get(packId));
    }

    @Override
    public boolean isPackPresent(String packId) {
        return getPackInfo(packId).isPresent();
    }

    @Override
    public boolean isPackEnabled(String packId) {
        return getPackInfo(packId).map(EventPackInfo::isEnabled).orElse(false);
    }

    @Override
    public int getPackCount() {
        return packs.size();
    }

    @Override
    public int getEnabledPackCount() {
        return (int) packs.values().stream().filter(EventPackInfo::isEnabled).count();
    }
}
