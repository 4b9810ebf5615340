/*
 * Keeps every area in a UUID-keyed map mirrored by a grid SpatialIndex, so location lookups and
 * overlap checks test only areas registered in nearby cells. Creation runs validateArea, then
 * addArea, then spawns a beacon through the entity manager and shows the boundary to the creator.
 * Deletion cleans up entities before dropping both the map entry and the index entry. Generator
 * items carry radius and height in persistent data, so an area can be turned back into an item.
 * The entity manager is supplied through setEntityManager after construction and must be set
 * before areas are created or deleted.
 */
package me.lims.limsarea;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class AreaManager {

    /**
     * This map is the authoritative store; the spatial index holds only IDs, so lookups resolve
     * through here and skip IDs missing from this map.
     */
    private final Map<UUID, Area> primaryStorage = new HashMap<>();
    private final SpatialIndex spatialIndex;
    private final AreaVisualizer visualizer;
    private final ConfigManager configManager;
    private final LanguageManager languageManager;
    /**
     * Assigned after construction through setEntityManager, and null until then.
     */
    private AreaEntityManager entityManager;

    public void setEntityManager(AreaEntityManager entityManager) {
        this.entityManager = entityManager;
    }

    /**
     * The limits and the grid size are read through ConfigManager on every call rather than kept
     * in this class.
     */
    private int getMaxRadius() {
        return configManager.getAreaMaxRadius();
    }
    private int getMaxHeight() {
        return configManager.getAreaMaxHeight();
    }
    private int getGridSize() {
        return configManager.getSpatialIndexGridSize();
    }

    public AreaManager(SpatialIndex spatialIndex, AreaVisualizer visualizer, ConfigManager configManager) {
        this.spatialIndex = spatialIndex;
        this.visualizer = visualizer;
        this.configManager = configManager;
        this.languageManager = LimsArea.getPlugin().getLanguageManager();
    }

    /**
     * Returns 0 on success, or validateArea's nonzero code unchanged. An area is registered and
     * gets a beacon only after it passes validation. The boundary display is skipped for offline
     * players.
     */
    public int createNewArea(Player player, Location center, int radius, int height) {
        Area newArea = new Area(UUID.randomUUID(), player.getUniqueId(), center, radius, height);
        
        int validationResult = validateArea(newArea);
        if (validationResult != 0) {
            return validationResult;
        }

        addArea(newArea);
        
        entityManager.spawnAreaBeacon(newArea); // 비콘 소환

        if (player != null && player.isOnline()) {
            visualizer.showBoundary(player, newArea, 5);
        }

        return 0;
    }


    /**
     * CommandManager uses these result codes. It returns 1 when radius or height exceeds the
     * configured maximum; a value equal to the maximum passes, so a maximum of 50 allows 50 but 51
     * returns 1. It returns 2 when the box intersects a stored area, and 0 otherwise. The size
     * test runs first, so an oversized area that also overlaps reports 1.
     */
    public int validateArea(Area area) {
        if (area.getRadius() > getMaxRadius() || area.getHeight() > getMaxHeight()) {
            return 1;
        }

        if (isOverlappingAny(area)) {
            return 2;
        }
        
        return 0;
    }

    /**
     * Gathers candidate IDs by sampling the index at grid-size steps across the footprint, then
     * runs an exact box test against each stored candidate.
     */
    private boolean isOverlappingAny(Area newArea) {
        Set<UUID> candidates = new HashSet<>();

        int minX = newArea.getMinX();
        int maxX = newArea.getMaxX();
        int minZ = newArea.getMinZ();
        int maxZ = newArea.getMaxZ();

        // Stepping by the grid size can skip the last column or row, so the extra samples at maxZ
        // and maxX cover the far edges. For example, with minX -10, maxX 20 and a grid of 16, the
        // loop samples x at -10 and 6, and x 20 is sampled separately.
        for (int x = minX; x <= maxX; x += getGridSize()) {
            for (int z = minZ; z <= maxZ; z += getGridSize()) {
                candidates.addAll(spatialIndex.getIdsAt(new Location(null, x, 0, z)));
            }
            candidates.addAll(spatialIndex.getIdsAt(new Location(null, x, 0, maxZ)));
        }
        for (int z = minZ; z <= maxZ; z += getGridSize()) {
            candidates.addAll(spatialIndex.getIdsAt(new Location(null, maxX, 0, z)));
        }
        // The far corner is also sampled explicitly; duplicate IDs collapse in the set.
        candidates.addAll(spatialIndex.getIdsAt(new Location(null, maxX, 0, maxZ)));

        for (UUID id : candidates) {
            Area existing = primaryStorage.get(id);
            if (existing != null) {
                if (checkAABBCollision(newArea, existing)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean checkAABBCollision(Area a, Area b) {
        // Areas in different worlds never collide.
        if (!a.getWorldName().equals(b.getWorldName())) return false;
        // The comparisons are inclusive on all three axes, so two areas that share a single
        // boundary block count as overlapping.
        return (a.getMinX() <= b.getMaxX() && a.getMaxX() >= b.getMinX()) &&
               (a.getMinY() <= b.getMaxY() && a.getMaxY() >= b.getMinY()) &&
               (a.getMinZ() <= b.getMaxZ() && a.getMaxZ() >= b.getMinZ());
    }

    /**
     * Registers the area without validation and without spawning a beacon; DataManager.load also
     * uses this path for saved areas.
     */
    public void addArea(Area area) {
        primaryStorage.put(area.getId(), area);
        spatialIndex.register(area);
    }

    
    /**
     * Drops only the map and index entries and leaves any spawned entities in place; deleteArea
     * also cleans those up.
     */
    public void removeArea(UUID id) {
        Area area = primaryStorage.remove(id);
        if (area != null) {
            spatialIndex.unregister(area);
        }
    }

    /**
     * Entities are cleaned up while the area is still in storage. An unknown ID does nothing.
     */
    public void deleteArea(UUID id) {
        Area area = primaryStorage.get(id);
        if (area != null) {
            // 영역 삭제 시 이 영역에 소환된 엔티티 정리
            entityManager.cleanupOldEntities(area);

            primaryStorage.remove(id);
            spatialIndex.unregister(area);
        }
    }



    /**
     * Radius and height are read before deletion so the returned item matches the old area.
     * Returns false for null arguments, and when the generator item does not fit in the
     * inventory, which keeps the area.
     */
    public boolean reclaimArea(Player player, Area area) {
        if (area == null || player == null) return false;
        
        int radius = area.getRadius();
        int height = area.getHeight();

        ItemStack generatorItem = createAreaGeneratorItem(radius, height);
        // addItem returns the items it could not place, and any leftover aborts the reclaim before
        // deleteArea runs.
        if (!player.getInventory().addItem(generatorItem).isEmpty()) return false;

        deleteArea(area.getId());

        return true;
    }

    public Area getAreaAt(Location loc) {
    // Tests only the areas registered in the location's grid cell, and returns the first one whose
    // contains accepts loc, or null.
    Set<UUID> candidates = spatialIndex.getIdsAt(loc);
    if (candidates.isEmpty()) return null;

    for (UUID id : candidates) {
        Area area = primaryStorage.get(id);
        if (area != null && area.contains(loc)) {
            return area;
        }
    }
    return null;
}

    public Area getArea(UUID id) {
        return primaryStorage.get(id);
    }

    /**
     * Builds a beacon whose display name and lore come from the language files, with radius and
     * height substituted as lore variables.
     */
    public ItemStack createAreaGeneratorItem(int radius, int height) {
        ItemStack item = new ItemStack(Material.BEACON);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // 언어 적용
            Map<String, String> variables = new HashMap<>();
            variables.put("radius", String.valueOf(radius));
            variables.put("height", String.valueOf(height));

            meta.setDisplayName(ChatColor.GOLD + "" + ChatColor.BOLD + languageManager.getItemName("generator"));
            
            List<String> lore = languageManager.getItemLore("generator", variables);
            List<String> cleanedLore = new ArrayList<>();
            for (String line : lore) {
                // Each line is prefixed with RESET so it does not inherit the default lore
                // styling.
                cleanedLore.add(ChatColor.RESET + line);
            }
            meta.setLore(cleanedLore);
            
            // The generator flag, radius and height are what identify the item when it is read
            // back. If the meta is null, a plain beacon is returned without them.
            PersistentDataContainer data = meta.getPersistentDataContainer();
            data.set(AreaItemKeys.IS_GENERATOR, PersistentDataType.BYTE, (byte) 1);
            data.set(AreaItemKeys.RADIUS, PersistentDataType.INTEGER, radius);
            data.set(AreaItemKeys.HEIGHT, PersistentDataType.INTEGER, height);
            item.setItemMeta(meta);
        }
        return item;
    }

    

    public Collection<Area> getAllAreas() {
        // Returns the map's live values view, not a copy, so it reflects later additions and
        // removals.
        return primaryStorage.values();
    }
}
