// Stand-in for the Bukkit API, not the real Bukkit: an event passed to listeners.
package org.bukkit.event;

public abstract class Event {
    public String getEventName() {
        return getClass().getSimpleName();
    }
}
