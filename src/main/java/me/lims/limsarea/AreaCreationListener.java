/*
 * Turns the placement of a marked beacon item into a new protected area. A placed beacon whose
 * item data carries the generator flag is first checked against a per-player cooldown. Its stored
 * radius and height then go to AreaManager.createNewArea, and the result code chooses between the
 * success path and a cancelled placement with an error message. Every attempt that reaches
 * createNewArea, successful or not, starts a five-second cooldown.
 */
package me.lims.limsarea;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class AreaCreationListener implements Listener {
    private final AreaManager areaManager;
    /**
     * Players who made a recent attempt; entries are removed by a scheduled task, not by this
     * handler.
     */
    private final List<UUID> cooldownList = new ArrayList<>();
    private final LanguageManager languageManager;

    public AreaCreationListener(AreaManager areaManager) {
        this.areaManager = areaManager;
        this.languageManager = LimsArea.getPlugin().getLanguageManager();
    }

    @EventHandler
    public void onAreaGeneratorPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        UUID playerId = player.getUniqueId();

        // 손에 든 아이템 확인
        ItemStack item = event.getItemInHand();
        if (item.getType() != Material.BEACON || !item.hasItemMeta())
            return;

        ItemMeta meta = item.getItemMeta();
        PersistentDataContainer data = meta.getPersistentDataContainer();

        // 구역 생성기 아이템인지 확인
        if (!data.has(AreaItemKeys.IS_GENERATOR, PersistentDataType.BYTE))
            return;

        // 쿨타임 중인지 먼저 확인
        if (cooldownList.contains(playerId)) {
            // A player who is still cooling down is refused without restarting the timer, because
            // the method returns before the cooldown is added again.
            player.sendMessage(ChatColor.RED + languageManager.getMessage("cooldown_wait"));
            event.setCancelled(true); // 설치 취소
            return;
        }

        // 아이템에 저장된 값을 꺼냄
        int radius = data.getOrDefault(AreaItemKeys.RADIUS, PersistentDataType.INTEGER, 0);
        // A missing radius or height falls back to 0 and is passed to createNewArea unchanged.
        int height = data.getOrDefault(AreaItemKeys.HEIGHT, PersistentDataType.INTEGER, 0);

        // 설치하려는 위치
        Location location = event.getBlock().getLocation();

        // 구역 생성 시도
        int result = areaManager.createNewArea(player, location, radius, height);

        // Result codes as handled here: 0 creates the area, 1 means a range limit was exceeded, 2
        // means an overlap, and any other value is an unknown error.
        if (result == 0) {
            // 성공
            player.sendMessage(ChatColor.GREEN + languageManager.getMessage("area_created"));
            // The event stays uncancelled so the placement goes through, but the block is cleared
            // at once, leaving no beacon block in the world.
            event.getBlockPlaced().setType(Material.AIR); // 심어진 비콘 삭제

            // 콘솔 로그 기록
            Bukkit.getLogger().info("[LimsArea] Area created by item placement: " + player.getName() +
                    " at (" + location.getBlockX() + ", " + location.getBlockY() + ", " + location.getBlockZ() + ")");
        } else {
            // 실패 시
            event.setCancelled(true); // 설치 취소

            switch (result) {
                case 1 -> player.sendMessage(ChatColor.RED + languageManager.getMessage("generator_range_exceeded"));
                case 2 -> player.sendMessage(ChatColor.RED + languageManager.getMessage("generator_overlap"));
                default -> player.sendMessage(ChatColor.RED + languageManager.getMessage("generator_unknown_error"));
            }
        }

        // 쿨타임
        cooldownList.add(playerId);
        // 100 ticks is five seconds at the server's normal 20 ticks per second.
        Bukkit.getScheduler().runTaskLater(LimsArea.getPlugin(), () -> cooldownList.remove(playerId), 100L); // 5초
    }
}
