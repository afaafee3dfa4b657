// Stand-in for the Bukkit API, not the real one: marks a class whose @EventHandler methods take events.
package org.bukkit.event;

public interface Listener {
}
