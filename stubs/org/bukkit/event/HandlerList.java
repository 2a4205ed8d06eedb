// Stand-in of the game server's API, not the real one (see README): per-event-class handler list. The stand-in's plugin manager keeps the registrations
// itself, so this class only marks the contract that every event declares one.
package org.bukkit.event;

public class HandlerList {
}
