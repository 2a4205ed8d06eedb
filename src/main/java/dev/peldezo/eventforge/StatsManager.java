/*
 * Keeps per-player totals and a history of finished runs in one YAML document held in memory and
 * written to stats.yml in the plugin data folder. load must run before use to read the file; until
 * then, or when the file is absent, everything starts empty. record is the only method here that
 * changes the data: it updates each participant, appends a history entry and saves the whole file.
 * The query methods read the same in-memory data and build new info objects each time.
 */
package dev.peldezo.eventforge;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import dev.peldezo.eventforge.api.EventHistoryInfo;
import dev.peldezo.eventforge.api.EventScoreEntry;
import dev.peldezo.eventforge.api.EventWinnerInfo;
import dev.peldezo.eventforge.api.PlayerEventStatsInfo;
import dev.peldezo.eventforge.api.PlayerStatsInfo;
import dev.peldezo.eventforge.api.StatsService;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Player stats and event history, kept in stats.yml: {@code players.<uuid>} with totals and
 * {@code events.<id>}, and {@code history.<n>} with the top three as winners.
 */
final class StatsManager implements StatsService {

    private final EventForgePlugin plugin;
    private final File file;
    /**
     * Replaced as a whole by load, so other code must not hold on to an older instance.
     */
    private YamlConfiguration data = new YamlConfiguration();

    StatsManager(EventForgePlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "stats.yml");
    }

    void load() {
        // Without a file, a fresh empty document is used and nothing is written until the next
        // save.
        data = file.isFile() ? YamlConfiguration.loadConfiguration(file) : new YamlConfiguration();
    }

    void save() {
        try {
            data.save(file);
        } catch (IOException exception) {
            // Failures are only logged; the in-memory data stays, so a later save writes it again.
            plugin.getLogger().log(Level.SEVERE, "Cannot save " + file, exception);
        }
    }

    /**
     * Counts the finished run for every participant (a win for rank 1), adds it to the history and
     * saves.
     */
    void record(EventSession session) {
        List<EventScoreEntry> leaderboard = session.getLeaderboard(Integer.MAX_VALUE);
        for (UUID playerId : session.getParticipants()) {
            // A participant who never scored counts as 0.
            int score = session.getScores().getOrDefault(playerId, 0);
            // Only rank 1 counts as a win.
            boolean won = session.rank(playerId) == 1;
            String path = "players." + playerId;
            OfflinePlayer player = Bukkit.getOfflinePlayer(playerId);
            // When the server has no name, the stored name is kept, or the UUID text is used for a
            // new player.
            data.set(path + ".name", player.getName() == null ? data.getString(path + ".name", playerId.toString()) : player.getName());
            // The same counters are kept twice: as the player's overall totals and under the
            // event's own id.
            count(path, score, won);
            count(path + ".events." + session.getEventId(), score, won);
        }
        // The new entry takes the current count as its key. For example, with 3 entries it is
        // written to history.3, which relies on the keys being 0 to n-1.
        String path = "history." + getHistoryCount();
        data.set(path + ".event", session.getEventId());
        data.set(path + ".name", session.getEventDisplayName());
        data.set(path + ".ended-at", plugin.now());
        data.set(path + ".participants", session.getParticipantCount());
        // Up to three winners, fewer when the leaderboard is shorter, each stored under its rank.
        for (EventScoreEntry entry : leaderboard.subList(0, Math.min(3, leaderboard.size()))) {
            String winner = path + ".winners." + entry.getRank();
            data.set(winner + ".uuid", entry.getPlayerUuid().toString());
            data.set(winner + ".name", entry.getPlayerName());
            data.set(winner + ".score", entry.getScore());
        }
        save();
    }

    private void count(String path, int score, boolean won) {
        // On the first record, best-score takes the score as it is. For example, a first score of
        // -5 is stored as -5 instead of the max with the default 0.
        boolean first = !data.contains(path + ".played");
        data.set(path + ".played", data.getInt(path + ".played", 0) + 1);
        data.set(path + ".wins", data.getInt(path + ".wins", 0) + (won ? 1 : 0));
        data.set(path + ".total-score", data.getInt(path + ".total-score", 0) + score);
        data.set(path + ".best-score", first ? score : Math.max(score, data.getInt(path + ".best-score", 0)));
    }

    @Override
    public Optional<PlayerStatsInfo> getPlayerStats(UUID uuid) {
        // A null uuid or an unknown player gives empty.
        ConfigurationSection section = uuid == null ? null : data.getConfigurationSection("players." + uuid);
        if (section == null) {
            return Optional.empty();
        }
        Map<String, PlayerEventStatsInfo> events = new LinkedHashMap<>();
        for (String eventId : keys("players." + uuid + ".events")) {
            ConfigurationSection event = section.getConfigurationSection("events." + eventId);
            events.put(eventId, new PlayerEventStatsInfo(eventId, event.getInt("played", 0), event.getInt("wins", 0),
                event.getInt("total-score", 0), event.getInt("best-score", 0)));
        }
        return Optional.of(new PlayerStatsInfo(uuid, section.getString("name"), section.getInt("played", 0),
            section.getInt("wins", 0), section.getInt("total-score", 0), section.getInt("best-score", 0), events));
    }

    @Override
    public Optional<PlayerStatsInfo> getPlayerStats(OfflinePlayer player) {
        return player == null ? Optional.empty() : getPlayerStats(player.getUniqueId());
    }

    @Override
    public Optional<PlayerEventStatsInfo> getPlayerEventStats(UUID uuid, String eventId) {
        // The event id is normalized the same way the stored keys were written.
        return getPlayerStats(uuid).map(stats -> stats.getEventStats(EventManager.normalize(eventId)));
    }

    @Override
    public Set<PlayerStatsInfo> getAllPlayerStats() {
        Set<PlayerStatsInfo> all = new LinkedHashSet<>();
        for (String key : keys("players")) {
            // Every key under players must be a UUID string, because UUID.fromString throws
            // otherwise.
            getPlayerStats(UUID.fromString(key)).ifPresent(all::add);
        }
        return Collections.unmodifiableSet(all);
    }

    /**
     * @return the history, oldest first
     */
    @Override
    public List<EventHistoryInfo> getEventHistory() {
        List<EventHistoryInfo> history = new ArrayList<>();
        // Keys come back in file order, which record writes in increasing number, so the list is
        // oldest first.
        for (String key : keys("history")) {
            ConfigurationSection entry = data.getConfigurationSection("history." + key);
            List<EventWinnerInfo> winners = new ArrayList<>();
            for (String position : keys("history." + key + ".winners")) {
                ConfigurationSection winner = entry.getConfigurationSection("winners." + position);
                // The position key is the rank and must parse as an integer.
                winners.add(new EventWinnerInfo(UUID.fromString(winner.getString("uuid")), winner.getString("name"),
                    winner.getInt("score", 0), Integer.parseInt(position)));
            }
            history.add(new EventHistoryInfo(entry.getString("event"), entry.getString("name"), entry.getLong("ended-at", 0L),
                entry.getInt("participants", 0), winners));
        }
        return Collections.unmodifiableList(history);
    }

    /**
     * @return at most limit entries, newest first
     */
    @Override
    public List<EventHistoryInfo> getRecentEventHistory(int limit) {
        List<EventHistoryInfo> history = new ArrayList<>(getEventHistory());
        // The list is reversed on a copy; the limit is clamped to 0 through size, so a limit of 5
        // with 3 entries returns all 3.
        Collections.reverse(history);
        return List.copyOf(history.subList(0, Math.max(0, Math.min(limit, history.size()))));
    }

    @Override
    public int getTrackedPlayerCount() {
        return keys("players").size();
    }

    @Override
    public int getHistoryCount() {
        // Also serves as the key of the next history entry in record.
        return keys("history").size();
    }

    /**
     * @return the keys of the section at the path of stats.yml, or none when it is absent
     */
    private Set<String> keys(String path) {
        ConfigurationSection section = data.getConfigurationSection(path);
        return section == null ? Set.of() : section.getKeys(false);
    }
}
