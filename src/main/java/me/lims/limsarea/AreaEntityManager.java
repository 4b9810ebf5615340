/*
 * Gives each area a clickable marker in the world and routes clicks on it to the area menu.
 * spawnAreaBeacon first clears earlier markers at the area center. It then spawns a tagged beacon
 * BlockDisplay for looks and a tagged Interaction entity as the hitbox, storing the area's UUID
 * string in the hitbox's persistent data. When a player right-clicks an Interaction, the stored id
 * is looked up in AreaManager. A known area opens AreaGUI's main menu, and an unknown one has its
 * hitbox and the nearby beacon display removed.
 */
package me.lims.limsarea;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Interaction;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.Transformation;

public class AreaEntityManager implements Listener {
    private final LimsArea plugin;
    private final AreaManager areaManager;
    /**
     * Key under which hitboxes store the area id; cleanup and click handling both read it, so they
     * recognise only entities written with this same key.
     */
    private final NamespacedKey areaKey;
    private final AreaGUI areaGUI;
    private final LanguageManager languageManager;

    public AreaEntityManager(LimsArea plugin, AreaManager areaManager, AreaGUI areaGUI) {
        this.plugin = plugin;
        this.areaManager = areaManager;
        this.areaKey = new NamespacedKey(plugin, "area_id");
        this.areaGUI = areaGUI;
        this.languageManager = plugin.getLanguageManager();
        // Constructing the object is enough to start receiving interact events.
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    public void spawnAreaBeacon(Area area) {
        // Clearing first stops repeated calls for the same area from stacking markers on top of
        // each other.
        cleanupOldEntities(area);

        // 비콘 실제 위치에 뜰 수 있도록
        Location loc = new Location(Bukkit.getWorld(area.getWorldName()),
                area.getCenterX() + 0.5,
                area.getCenterY(),
                area.getCenterZ() + 0.5);

        // Bukkit.getWorld gives null for a world that isn't loaded, leaving the Location without a
        // world, so nothing is spawned.
        if (loc.getWorld() == null)
            return;

        // 비콘 표시
        BlockDisplay display = loc.getWorld().spawn(loc, BlockDisplay.class);
        display.setBlock(Material.BEACON.createBlockData());
        display.addScoreboardTag("LimsArea_Visual");
        display.setPersistent(true);

        Transformation transformation = display.getTransformation();
        // 중앙 정렬 (이동)
        transformation.getTranslation().set(-0.5f, 0f, -0.5f);
        display.setTransformation(transformation);

        // 히트박스
        Interaction interaction = loc.getWorld().spawn(loc, Interaction.class);
        interaction.setInteractionWidth(1.0f);
        interaction.setInteractionHeight(1.0f);
        interaction.addScoreboardTag("LimsArea_Hitbox");
        interaction.setPersistent(true);

        // 히트박스에 구역 ID 저장
        interaction.getPersistentDataContainer().set(areaKey, PersistentDataType.STRING, area.getId().toString());
    }

    /**
     * 비콘 위치 주변의 기존 표시 엔티티를 지워 중복 생성 방지
     */
    public void cleanupOldEntities(Area area) {
        // 비콘 설치 위치
        Location center = new Location(Bukkit.getWorld(area.getWorldName()),
                area.getCenterX() + 0.5,
                area.getCenterY(),
                area.getCenterZ() + 0.5);

        if (center.getWorld() == null)
            return;

        // 반경 1.5블록
        var entities = center.getWorld().getNearbyEntities(center, 1.5, 1.5, 1.5);
        for (var entity : entities) {
            if (!entity.getScoreboardTags().contains("LimsArea_Visual") &&
                    !entity.getScoreboardTags().contains("LimsArea_Hitbox"))
                continue;

            // 이 구역의 히트박스만 삭제
            if (entity instanceof Interaction interaction) {
                String storedId = interaction.getPersistentDataContainer().get(areaKey, PersistentDataType.STRING);
                // A hitbox that belongs to another area, or that has no stored id, is left alone
                // even when it carries the hitbox tag.
                if (storedId != null && storedId.equals(area.getId().toString())) {
                    entity.remove();
                }
            } else {
                // 표시용 엔티티는 전부 삭제
                entity.remove();
            }
        }
    }

    @EventHandler
    public void onEntityInteract(PlayerInteractEntityEvent event) {
        if (!(event.getRightClicked() instanceof Interaction interaction))
            return;

        String areaIdStr = interaction.getPersistentDataContainer().get(areaKey, PersistentDataType.STRING);
        if (areaIdStr == null)
            return;

        // A malformed stored string makes UUID.fromString throw IllegalArgumentException.
        UUID areaId = UUID.fromString(areaIdStr);
        Area area = areaManager.getArea(areaId);

        // A null result means AreaManager knows no area with this id.
        if (area != null) {
            areaGUI.openMainMenu(event.getPlayer(), area);
        } else {
            // The beacon display at the hitbox's spot goes with it.
            for (var entity : interaction.getWorld().getNearbyEntities(interaction.getLocation(), 0.5, 0.5, 0.5))
                if (entity.getScoreboardTags().contains("LimsArea_Visual")) entity.remove();
            interaction.remove(); // 해당하는 구역이 없는 히트박스는 삭제
            event.getPlayer().sendMessage(languageManager.getMessage("orphan_entity_removed"));
        }
    }
}
