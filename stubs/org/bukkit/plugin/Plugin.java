// Stand-in of the game server's API, not the real one (see README): a plug-in as the server sees it.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

public interface Plugin {
    String getName();

    File getDataFolder();

    Logger getLogger();

    boolean isEnabled();

    void onEnable();

    void onDisable();
}
