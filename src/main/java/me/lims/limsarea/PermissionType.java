/*
 * Actions an area can grant to non-owners, each with a Korean label returned by getDisplayName.
 */
package me.lims.limsarea;

public enum PermissionType {
    BLOCK_BREAK("블록 파괴"),
    BLOCK_INTERACT("블럭 상호작용"),
    ENTITY_INTERACT("엔티티 공격 및 상호작용");

    private final String displayName;

    PermissionType(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
