// Stand-in of the game server's API, not the real one (see README): a section of a configuration, addressed by dotted paths.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

public interface ConfigurationSection {
    /** @param deep whether keys of nested sections are listed too, as dotted paths */
    Set<String> getKeys(boolean deep);

    boolean contains(String path);

    Object get(String path);

    Object get(String path, Object def);

    /** Sets a value, creating the sections on its path; null removes it. */
    void set(String path, Object value);

    ConfigurationSection createSection(String path);

    String getString(String path);

    String getString(String path, String def);

    int getInt(String path, int def);

    long getLong(String path, long def);

    double getDouble(String path, double def);

    boolean getBoolean(String path, boolean def);

    /** @return the list's scalar elements as text; empty when the path holds no list */
    List<String> getStringList(String path);

    /** @return the list's numeric elements; empty when the path holds no list */
    List<Integer> getIntegerList(String path);

    ConfigurationSection getConfigurationSection(String path);
}
