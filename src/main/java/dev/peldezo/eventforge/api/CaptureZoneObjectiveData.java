/*
 * Holds the zones of a capture-zone objective, plus per-run cooldown clocks in epoch seconds. One
 * clock decides when a player may be awarded again in a zone, and the other when a zone's
 * contested actions may run again. Callers pair each can check with the matching mark call.
 * clearRuntimeState wipes both clocks but keeps the zones.
 */
package dev.peldezo.eventforge.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class CaptureZoneObjectiveData implements EventObjectiveData {

    private final List<CaptureZoneInfo> zones;
    /**
     * Keyed first by zone id and then by player UUID, holding the second of that player's last
     * award in the zone; zones sharing an id therefore share cooldowns.
     */
    private final Map<String, Map<UUID, Long>> lastAwardEpochSeconds = new HashMap<>();
    private final Map<String, Long> lastContestedActionEpochSeconds = new HashMap<>();

    public CaptureZoneObjectiveData(List<CaptureZoneInfo> zones) {
        // List.copyOf gives an unmodifiable copy and rejects null elements; a null list becomes
        // empty.
        this.zones = zones == null ? List.of() : List.copyOf(zones);
    }

    public List<CaptureZoneInfo> getZones() {
        return zones;
    }

    public boolean hasZones() {
        return !zones.isEmpty();
    }

    /**
     * The first award per zone and player is always allowed; later ones need the zone's points
     * interval to have elapsed. With a last award at 100 and an interval of 5, a now of 104 gives
     * false and 105 gives true.
     */
    public boolean canAward(CaptureZoneInfo zone, UUID playerUuid, long nowEpochSecond) {
        if (zone == null || playerUuid == null) {
            return false;
        }

        Map<UUID, Long> playerTimes = lastAwardEpochSeconds.get(zone.getId());
        if (playerTimes == null || !playerTimes.containsKey(playerUuid)) {
            return true;
        }

        long lastAward = playerTimes.getOrDefault(playerUuid, 0L);
        return nowEpochSecond - lastAward >= zone.getPointsEverySeconds();
    }

    public void markAwarded(CaptureZoneInfo zone, UUID playerUuid, long nowEpochSecond) {
        if (zone == null || playerUuid == null) {
            return;
        }

        lastAwardEpochSeconds
            .computeIfAbsent(zone.getId(), ignored -> new HashMap<>())
            .put(playerUuid, nowEpochSecond);
    }

    public void clearRuntimeState() {
        lastAwardEpochSeconds.clear();
        lastContestedActionEpochSeconds.clear();
    }

    /**
     * Uses the same interval as awards, but keeps one clock per zone rather than one per player.
     */
    public boolean canRunContestedActions(CaptureZoneInfo zone, long nowEpochSecond) {
        if (zone == null) {
            return false;
        }

        if (!lastContestedActionEpochSeconds.containsKey(zone.getId())) {
            return true;
        }

        long lastRun = lastContestedActionEpochSeconds.getOrDefault(zone.getId(), 0L);
        return nowEpochSecond - lastRun >= zone.getPointsEverySeconds();
    }

    public void markContestedActionsRun(CaptureZoneInfo zone, long nowEpochSecond) {
        if (zone == null) {
            return;
        }
        lastContestedActionEpochSeconds.put(zone.getId(), nowEpochSecond);
    }
}
