// Stand-in for the Bukkit API, not the real Bukkit: a class with event handler methods.
package org.bukkit.event;

public interface Listener {
}
