// Stand-in server (stubs/), not a Minecraft server: an inventory (a menu or a player's own), and the view of a menu over a player's inventory.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandinInventory implements PlayerInventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    final String title;
    private final List<HumanEntity> viewers = new ArrayList<>();
    private ItemStack offHand;

    public StandinInventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    /** Tops up similar stacks first, then fills the first free slots; returns what did not fit. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            ItemStack rest = add[i].clone();
            for (int slot = 0; slot < items.length && rest.getAmount() > 0; slot++) {
                ItemStack here = items[slot];
                if (here != null && here.isSimilar(rest)) {
                    int moved = Math.min(rest.getAmount(), here.getMaxStackSize() - here.getAmount());
                    here.setAmount(here.getAmount() + Math.max(0, moved));
                    rest.setAmount(rest.getAmount() - Math.max(0, moved));
                }
            }
            for (int slot = 0; slot < items.length && rest.getAmount() > 0; slot++) {
                if (items[slot] == null) {
                    // Puts the whole remainder into this one empty slot, even when it is above the
                    // item's max stack size, unlike Bukkit's addItem, which splits it across free
                    // slots in stacks no larger than the inventory's maximum stack size.
                    items[slot] = rest.clone();
                    rest.setAmount(0);
                }
            }
            if (rest.getAmount() > 0) {
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    @Override
    public void clear() {
        Arrays.fill(items, null);
    }

    @Override
    public List<HumanEntity> getViewers() {
        return viewers;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    @Override
    public ItemStack getItemInOffHand() {
        return offHand == null ? new ItemStack(Material.AIR) : offHand;
    }

    @Override
    public void setItemInOffHand(ItemStack item) {
        offHand = item;
    }

    /** Raw slots below the menu's size are the menu's; the rest map to the player's 27 + 9 slots. */
    public static class View implements InventoryView {
        private final StandinInventory top;
        private final StandinInventory bottom;
        private final HumanEntity player;

        View(StandinInventory top, StandinInventory bottom, HumanEntity player) {
            this.top = top;
            this.bottom = bottom;
            this.player = player;
        }

        @Override
        public Inventory getTopInventory() {
            return top;
        }

        @Override
        public Inventory getBottomInventory() {
            return bottom;
        }

        @Override
        public HumanEntity getPlayer() {
            return player;
        }

        @Override
        public String getTitle() {
            return top.title;
        }

        @Override
        public Inventory getInventory(int rawSlot) {
            return rawSlot < 0 ? null : rawSlot < top.getSize() ? top : bottom;
        }

        @Override
        public int convertSlot(int rawSlot) {
            return rawSlot < top.getSize() ? rawSlot : (rawSlot - top.getSize() + 9) % 36;
        }

        @Override
        public ItemStack getItem(int rawSlot) {
            Inventory inventory = getInventory(rawSlot);
            return inventory == null ? null : inventory.getItem(convertSlot(rawSlot));
        }
    }
}
