// Stand-in for the Bukkit API, not the real Bukkit: an entity picks up an item (never fired here; InventoryFramework listens for it).
package org.bukkit.event.entity;

import org.bukkit.event.Event;

public class EntityPickupItemEvent extends Event {
}
