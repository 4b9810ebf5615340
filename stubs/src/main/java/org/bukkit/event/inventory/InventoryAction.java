// Stand-in for the Bukkit API, not the real Bukkit: what a click does to the items.
package org.bukkit.event.inventory;

public enum InventoryAction {
    PICKUP_ALL, MOVE_TO_OTHER_INVENTORY
}
