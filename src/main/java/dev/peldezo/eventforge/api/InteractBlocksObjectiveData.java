package dev.peldezo.eventforge.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Runtime state for {@code INTERACT_BLOCKS}.
 */
public final class InteractBlocksObjectiveData implements EventObjectiveData {
    private final List<InteractBlockInfo> blocks;
    /**
     * The outer key comes from makeKey, and the inner map holds each player's last awarded epoch
     * second. The mere presence of a player entry means "has interacted".
     */
    private final Map<String, Map<UUID, Long>> lastInteractEpochSeconds = new HashMap<>();

    /**
     * Creates objective runtime data for configured interact-blocks.
     *
     * @param blocks configured interact-blocks
     */
    public InteractBlocksObjectiveData(List<InteractBlockInfo> blocks) {
        this.blocks = blocks == null ? List.of() : List.copyOf(blocks);
    }

    /**
     * Returns the configured interact-blocks.
     *
     * @return immutable interact-blocks config
     */
    public List<InteractBlockInfo> getBlocks() {
        return blocks;
    }

    /**
     * Returns whether at least one interact-block is configured.
     *
     * @return whether interact-blocks are configured
     */
    public boolean hasBlocks() {
        return !blocks.isEmpty();
    }

    /**
     * Returns whether a player has already interacted with the block.
     *
     * @param blockInfo configured block
     * @param targetKey tracking key
     * @param playerUuid player to check
     * @return whether the player has already interacted with this entry
     */
    public boolean hasInteracted(InteractBlockInfo blockInfo, String targetKey, UUID playerUuid) {
        // This checks only whether an entry exists, not its timestamp.
        return blockInfo != null && targetKey != null && playerUuid != null
                && lastInteractEpochSeconds.getOrDefault(makeKey(blockInfo, targetKey), Map.of()).containsKey(playerUuid);
    }

    /**
     * Returns whether a player can be awarded for this block at the given epoch second.
     *
     * @param blockInfo configured block
     * @param targetKey tracking key
     * @param playerUuid player to check
     * @param nowEpochSecond current epoch second
     * @return whether the interact may be awarded
     */
    public boolean canAward(InteractBlockInfo blockInfo, String targetKey, UUID playerUuid, long nowEpochSecond) {
        if (blockInfo == null || targetKey == null || playerUuid == null) {
            return false;
        }
        // Once-per-player blocks a repeat award regardless of cooldown, until clearRuntimeState
        // runs.
        if (blockInfo.isOncePerPlayer() && hasInteracted(blockInfo, targetKey, playerUuid)) {
            return false;
        }
        Map<UUID, Long> playerTimes = lastInteractEpochSeconds.get(makeKey(blockInfo, targetKey));
        if (playerTimes == null || !playerTimes.containsKey(playerUuid)) {
            return true;
        }
        long lastInteract = playerTimes.getOrDefault(playerUuid, 0L);
        // With a 30 second cooldown and a last interact at 100, a click at 129 gives 29 and is
        // rejected; a click at 130 gives 30 and is allowed.
        return nowEpochSecond - lastInteract >= blockInfo.getCooldownSeconds();
    }

    /**
     * Marks a player as having interacted with this block at the given epoch second.
     *
     * @param blockInfo configured block
     * @param targetKey tracking key
     * @param playerUuid player to mark
     * @param nowEpochSecond current epoch second
     */
    public void markInteracted(InteractBlockInfo blockInfo, String targetKey, UUID playerUuid, long nowEpochSecond) {
        if (blockInfo == null || targetKey == null || playerUuid == null) {
            return;
        }
        // A later award overwrites the earlier time, so the cooldown is always measured from the
        // latest award.
        lastInteractEpochSeconds.computeIfAbsent(makeKey(blockInfo, targetKey), ignored -> new HashMap<>()).put(playerUuid, nowEpochSecond);
    }

    @Override
    public void clearRuntimeState() {
        lastInteractEpochSeconds.clear();
    }

    private String makeKey(InteractBlockInfo blockInfo, String targetKey) {
        // Both parts are lower-cased, so tracking is case-insensitive: id "Chest" with target
        // "World:1:2:3" gives "chest:world:1:2:3".
        return blockInfo.getId().toLowerCase() + ":" + targetKey.toLowerCase();
    }
}
