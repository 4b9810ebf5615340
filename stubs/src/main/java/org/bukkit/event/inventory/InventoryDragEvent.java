// Stand-in for the Bukkit API, not the real Bukkit: a drag across slots (never fired here).
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;

public class InventoryDragEvent extends InventoryEvent {
    public InventoryDragEvent(InventoryView transaction) {
        super(transaction);
    }
}
