/*
 * Groups area IDs into square grid cells on the X/Z plane, so a lookup only has to test the areas
 * whose footprint overlaps the queried cell. Each area is added to every cell its bounds span and
 * removed from those cells the same way.
 */
package me.lims.limsarea;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;

public class SpatialIndex {
    private final int gridSize;
    private final Map<String, Set<UUID>> indexMap = new HashMap<>();

    public SpatialIndex(ConfigManager configManager) {
        this.gridSize = configManager.getSpatialIndexGridSize();
    }

    /**
     * Uses the same cell arithmetic as register; with gridSize 16, block (37, 5) gives "2:0".
     */
    public String toIndexKey(int x, int z) {
        return (x / gridSize) + ":" + (z / gridSize);
    }

    public void register(Area area) {
        for (int x = area.getMinX() / gridSize; x <= area.getMaxX() / gridSize; x++) {
            for (int z = area.getMinZ() / gridSize; z <= area.getMaxZ() / gridSize; z++) {
                indexMap.computeIfAbsent(x + ":" + z, k -> new HashSet<>()).add(area.getId());
            }
        }
    }

    public void unregister(Area area) {
        for (int x = area.getMinX() / gridSize; x <= area.getMaxX() / gridSize; x++) {
            for (int z = area.getMinZ() / gridSize; z <= area.getMaxZ() / gridSize; z++) {
                String key = x + ":" + z;
                if (indexMap.containsKey(key)) {
                    indexMap.get(key).remove(area.getId());
                    // Empty cells are dropped, so the map only holds occupied cells.
                    if (indexMap.get(key).isEmpty()) indexMap.remove(key);
                }
            }
        }
    }

    public Set<UUID> getIdsAt(Location loc) {
        return indexMap.getOrDefault(toIndexKey(loc.getBlockX(), loc.getBlockZ()), Collections.emptySet());
    }
}
