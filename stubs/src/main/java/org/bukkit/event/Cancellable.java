// Stand-in for the Bukkit API, not the real Bukkit: an event that a listener can cancel.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
