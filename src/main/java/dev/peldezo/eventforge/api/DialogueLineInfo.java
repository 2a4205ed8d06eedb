/*
 * One line of a dialogue: the speaker, the text, an optional title, subtitle and sound, and how
 * many seconds to wait.
 */
package dev.peldezo.eventforge.api;

public final class DialogueLineInfo {

    private final String speaker;
    private final String text;
    private final String title;
    private final String subtitle;
    private final String sound;
    private final int delaySeconds;

    /**
     * Null strings become empty so that no getter returns null. The delay is raised to at least
     * one second, so 0 or -3 are both stored as 1.
     */
    public DialogueLineInfo(String speaker, String text, String title, String subtitle, String sound, int delaySeconds) {
        this.speaker = speaker == null ? "" : speaker;
        this.text = text == null ? "" : text;
        this.title = title == null ? "" : title;
        this.subtitle = subtitle == null ? "" : subtitle;
        this.sound = sound == null ? "" : sound;
        this.delaySeconds = Math.max(1, delaySeconds);
    }

    public String getSpeaker() {
        return speaker;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSound() {
        return sound;
    }

    public int getDelaySeconds() {
        return delaySeconds;
    }
}
