/*
 * Cancels block breaks, block placements, right-clicks on blocks and player-caused entity damage
 * inside claimed areas unless the player may act there, and tells the player why in red. Every
 * handler goes through isProtected, which finds the area at the target location and then checks
 * operator status, ownership and the area's grant for the needed permission.
 */
package me.lims.limsarea;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class ProtectionListener implements Listener {
    private final AreaManager areaManager;
    private final LanguageManager languageManager;

    public ProtectionListener(AreaManager areaManager) { 
        this.areaManager = areaManager;
        // Read once from the static plugin instance, so the listener must be created after
        // LimsArea has stored itself and built its language manager.
        this.languageManager = LimsArea.getPlugin().getLanguageManager();
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        if (isProtected(event.getPlayer(), event.getBlock().getLocation(), PermissionType.BLOCK_BREAK)) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(ChatColor.RED + languageManager.getMessage("no_block_break"));
        }
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        // Placement is checked against the BLOCK_BREAK grant, so one grant covers both breaking
        // and placing.
        if (isProtected(event.getPlayer(), event.getBlock().getLocation(), PermissionType.BLOCK_BREAK)) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(ChatColor.RED + languageManager.getMessage("no_block_place"));
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        if (event.getClickedBlock() == null) return;
        // Only right-click actions are checked; with the null-block return above, this leaves
        // right-clicks on a block, while left-clicks and physical actions pass.
        if (event.getAction().name().contains("RIGHT_CLICK")) {
            if (isProtected(event.getPlayer(), event.getClickedBlock().getLocation(), PermissionType.BLOCK_INTERACT)) {
                event.setCancelled(true);
                event.getPlayer().sendMessage(ChatColor.RED + languageManager.getMessage("no_interaction"));
            }
        }
    }

    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Hits by a player, directly or with a projectile they shot, are checked; other damage passes.
        Entity damager = event.getDamager();
        if (damager instanceof Projectile projectile && projectile.getShooter() instanceof Player shooter) damager = shooter;
        if (!(damager instanceof Player player)) return;
        // The area is decided by the target's location, not the attacker's, so a shot fired into
        // an area from outside is still checked.
        if (isProtected(player, event.getEntity().getLocation(), PermissionType.ENTITY_INTERACT)) {
            event.setCancelled(true);
            player.sendMessage(ChatColor.RED + languageManager.getMessage("no_entity_interaction"));
        }
    }

    /**
     * Returns false outside any area, for operators, for the owner, or when the area grants the
     * type, so only other players inside an area are blocked.
     */
    private boolean isProtected(Player p, Location loc, PermissionType requiredType) {
        Area area = areaManager.getAreaAt(loc);
        if (area == null) return false;
        if (p.isOp()) return false;
        if (area.getOwner().equals(p.getUniqueId())) return false;
        if (area.hasPermission(p.getUniqueId(), requiredType)) return false;
        return true;
    }
}
