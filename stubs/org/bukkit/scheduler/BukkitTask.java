// Stand-in of the game server's API, not the real one (see README): a scheduled task.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();

    boolean isCancelled();
}
