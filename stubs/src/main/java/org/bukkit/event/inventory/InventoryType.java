// Stand-in for the Bukkit API, not the real Bukkit: inventory types; only the slot types are used here.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST;

    public enum SlotType {
        CONTAINER
    }
}
