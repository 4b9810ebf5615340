// Stand-in for the Bukkit API, not the real Bukkit: a merchant trade is picked (never fired here).
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;

public class TradeSelectEvent extends InventoryEvent {
    public TradeSelectEvent(InventoryView transaction) {
        super(transaction);
    }
}
