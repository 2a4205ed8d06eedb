/*
 * Declares read-only queries over event pack metadata, answered with EventPackInfo snapshots, id
 * sets or counts.
 */
package dev.peldezo.eventforge.api;

import java.util.Optional;
import java.util.Set;

/**
 * Query-only facade for pack metadata.
 */
public interface EventPackService {

    Set<String> getPackIds();

    Set<EventPackInfo> getPacks();

    Optional<EventPackInfo> getPackInfo(String packId);

    boolean isPackPresent(String packId);

    /**
     * A pack can be present yet disabled, because EventPackInfo carries its own enabled flag.
     */
    boolean isPackEnabled(String packId);

    int getPackCount();

    int getEnabledPackCount();
}
