package dev.peldezo.eventforge.api;

/**
 * Immutable pack metadata.
 */
public final class EventPackInfo {

    private final String folderName;
    private final String id;
    private final String displayName;
    private final boolean enabled;
    private final String author;
    private final String version;
    private final int eventFileCount;

    /**
     * Creates pack metadata.
     *
     * @param folderName pack folder name
     * @param id pack id
     * @param displayName display name
     * @param enabled enabled flag
     * @param author optional author
     * @param version optional version/build
     * @param eventFileCount event file count
     */
    public EventPackInfo(
            String folderName,
            String id,
            String displayName,
            boolean enabled,
            String author,
            String version,
            int eventFileCount
    ) {
        // All values are stored as given, with no null or range checks. Author and version,
        // documented as optional, may be null.
        this.folderName = folderName;
        this.id = id;
        this.displayName = displayName;
        this.enabled = enabled;
        this.author = author;
        this.version = version;
        this.eventFileCount = eventFileCount;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getAuthor() {
        return author;
    }

    public String getVersion() {
        return version;
    }

    /**
     * The count is the value passed in, not recounted here.
     */
    public int getEventFileCount() {
        return eventFileCount;
    }
}
