// Stand-in for the Bukkit API, not the real Bukkit: a grid of item slots.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;

import org.bukkit.entity.HumanEntity;

public interface Inventory {
    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    void clear();

    List<HumanEntity> getViewers();

    InventoryHolder getHolder();
}
