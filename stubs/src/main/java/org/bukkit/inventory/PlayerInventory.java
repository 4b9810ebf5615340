// Stand-in for the Bukkit API, not the real Bukkit: a player's own inventory; slot 0 is the main hand.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
    ItemStack getItemInOffHand();

    void setItemInOffHand(ItemStack item);
}
