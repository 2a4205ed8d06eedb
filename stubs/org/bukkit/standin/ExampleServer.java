// Host part of the stand-in of the game server (not the real server; see README): the example's
// main. It does the server's part only: starts the stand-in server, loads and enables the
// plug-in with the data folder that the command line names, pulses 20 ticks a second for the
// seconds given, then disables it.
package org.bukkit.standin;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

public final class ExampleServer {

    private ExampleServer() {
    }

    /** @param args the plug-in's data folder, then the seconds to run (default 5) */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        JavaPlugin plugin = server.loadPlugin(new File(args.length > 0 ? args[0] : "examples/server/plugins/EventForge"));
        server.getPluginManager().enablePlugin(plugin);
        int seconds = args.length > 1 ? Integer.parseInt(args[1]) : 5;
        for (int tick = 0; tick < seconds * 20; tick++) {
            server.tick(1);
            Thread.sleep(50L);
        }
        server.getPluginManager().disablePlugin(plugin);
    }
}
