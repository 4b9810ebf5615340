/*
 * Holds one protected region: an owner, a world name and a box built from a center block, a
 * horizontal radius and a height, plus a set of granted permission types for each player. contains
 * tests a location against that box, and the getMin/getMax methods report the same bounds. The
 * permission methods never store the owner, who passes every check anyway, and they drop a
 * player's entry once it becomes empty.
 */
package me.lims.limsarea;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;

public class Area {
    private final UUID id;
    private final UUID owner;
    private final String worldName;
    private final int centerX, centerY, centerZ;
    /**
     * Horizontal half-width: the box reaches radius blocks each way from the center on x and z, so
     * each side is 2*radius+1 blocks.
     */
    private final int radius;
    /**
     * Vertical extent, counted upward from one block below the center block; see getMinY and
     * getMaxY.
     */
    private final int height;

    // UUID(대상) -> PermissionType(권한 종류)
    private final Map<UUID, Set<PermissionType>> permissions;

    public Area(UUID id, UUID owner, Location center, int radius, int height) {
        this.id = id;
        this.owner = owner;
        this.worldName = center.getWorld().getName();
        this.centerX = center.getBlockX();
        this.centerY = center.getBlockY();
        this.centerZ = center.getBlockZ();
        this.radius = radius;
        this.height = height;
        this.permissions = new HashMap<>();
    }

    public boolean contains(Location loc) {
        // Worlds are matched by name only, and a location in another world is rejected before any
        // coordinate is checked.
        if (!loc.getWorld().getName().equals(worldName))
            return false;
        int x = loc.getBlockX();
        int y = loc.getBlockY();
        int z = loc.getBlockZ();

        // All bounds are inclusive. Example: center (10, 64, 20), radius 5 and height 10 give x
        // 5..15, y 63..73 and z 15..25, so y 62 is outside and y 73 is inside.
        return x >= centerX - radius && x <= centerX + radius &&
                y >= centerY - 1 && y <= centerY + (height - 1) &&
                z >= centerZ - radius && z <= centerZ + radius;
    }

    // 권한 확인
    public boolean hasPermission(UUID playerUUID, PermissionType type) {
        // The owner passes every check without needing an entry in the map.
        if (playerUUID.equals(owner))
            return true;
        return permissions.containsKey(playerUUID) && permissions.get(playerUUID).contains(type);
    }

    // 권한 추가
    public void addPermission(UUID playerUUID, PermissionType type) {
        // The owner is never stored, so the owner never appears among the map's keys.
        if (playerUUID.equals(owner))
            return;
        permissions.computeIfAbsent(playerUUID, k -> new HashSet<>()).add(type);
    }

    // 권한 삭제
    public void removePermission(UUID playerUUID, PermissionType type) {
        if (permissions.containsKey(playerUUID)) {
            Set<PermissionType> playerPerms = permissions.get(playerUUID);
            playerPerms.remove(type);
            // Dropping a player whose set has become empty keeps the keys limited to players
            // holding at least one permission.
            if (playerPerms.isEmpty()) {
                permissions.remove(playerUUID);
            }
        }
    }

    // 특정 플레이어의 모든 권한 초기화
    public void clearPermissions(UUID playerUUID) {
        permissions.remove(playerUUID);
    }

    // 권한 리스트 가져오기
    public Set<PermissionType> getPlayerPermissions(UUID playerUUID) {
        // Returns the stored set itself when one exists, so changing it changes this area;
        // otherwise returns an empty set from Collections that cannot be modified.
        return permissions.getOrDefault(playerUUID, Collections.emptySet());
    }

    public UUID getId() {
        return id;
    }

    public UUID getOwner() {
        return owner;
    }

    public String getWorldName() {
        return worldName;
    }

    public int getCenterX() {
        return centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public int getCenterZ() {
        return centerZ;
    }

    public int getRadius() {
        return radius;
    }

    public int getHeight() {
        return height;
    }

    public int getMinX() {
        return centerX - radius;
    }

    public int getMaxX() {
        return centerX + radius;
    }

    public int getMinZ() {
        return centerZ - radius;
    }

    public int getMaxZ() {
        return centerZ + radius;
    }

    public int getMinY() {
        return centerY - 1;
    }

    public int getMaxY() {
        return centerY + (height - 1);
    }

    /**
     * Returns the live map, not a copy; its keys are only non-owner players holding at least one
     * permission.
     */
    public Map<UUID, Set<PermissionType>> getPermissions() {
        return permissions;
    }
}
