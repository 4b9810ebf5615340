// Stand-in for the Bukkit API, not the real Bukkit: an open menu (top) over the player's inventory (bottom), addressed by raw slots.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface InventoryView {
    Inventory getTopInventory();

    Inventory getBottomInventory();

    HumanEntity getPlayer();

    String getTitle();

    Inventory getInventory(int rawSlot);

    int convertSlot(int rawSlot);

    ItemStack getItem(int rawSlot);
}
