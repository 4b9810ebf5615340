// Stand-in for the Bukkit API, not the real Bukkit: a plug-in is disabled (never fired here; InventoryFramework listens for it).
package org.bukkit.event.server;

import org.bukkit.event.Event;

public class PluginDisableEvent extends Event {
}
