/*
 * Draws red dust particles along the twelve edges of an area's box, visible only to one player,
 * and repeats the drawing on a scheduler task. Each player has at most one running display,
 * tracked in activeTasks, and lastRequestTime throttles new requests per player.
 */
package me.lims.limsarea;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class AreaVisualizer {

    private final Map<UUID, BukkitTask> activeTasks = new HashMap<>();
    private final Map<UUID, Long> lastRequestTime = new HashMap<>();

    public void showBoundary(Player player, Area area, int seconds) {
        UUID playerUUID = player.getUniqueId();
        long currentTime = System.currentTimeMillis();

        // A request within 3000 ms of the player's last accepted request is ignored, even when it
        // is for a different area.
        if (lastRequestTime.containsKey(playerUUID)) {
            long diff = currentTime - lastRequestTime.get(playerUUID);
            if (diff < 3000) {
                return;
            }
        }

        // Any display still running for this player is cancelled before the new one starts.
        if (activeTasks.containsKey(playerUUID)) {
            activeTasks.get(playerUUID).cancel();
            activeTasks.remove(playerUUID);
        }

        lastRequestTime.put(playerUUID, currentTime);

        BukkitTask newTask = new BukkitRunnable() {
            int iterations = 0;
            // The task runs every 10 ticks, which is two draws per second at the normal 20 ticks
            // per second, so seconds 5 gives 10 draws.
            final int maxIterations = seconds * 2;

            @Override
            public void run() {
                // The task stops early if the player logs off. It removes its own entry so that a
                // later request does not cancel an already finished task.
                if (!player.isOnline() || iterations >= maxIterations) {
                    cancel();
                    activeTasks.remove(playerUUID);
                    return;
                }

                drawEdges(player, area);
                iterations++;
            }
        }.runTaskTimer(LimsArea.getPlugin(), 0L, 10L);

        activeTasks.put(playerUUID, newTask);
    }

    private void drawEdges(Player player, Area area) {
        double minX = area.getMinX();
        // Adding 1 to each maximum places the outline on the outer face of the last block. For
        // example, minX 0 and maxX 10 span 0 to 11, drawn at 23 points spaced 0.5 apart.
        double maxX = area.getMaxX() + 1;
        double minY = area.getMinY();
        double maxY = area.getMaxY() + 1;
        double minZ = area.getMinZ();
        double maxZ = area.getMaxZ() + 1;

        for (double x = minX; x <= maxX; x += 0.5) {
            spawn(player, x, minY, minZ); spawn(player, x, minY, maxZ);
            spawn(player, x, maxY, minZ); spawn(player, x, maxY, maxZ);
        }
        for (double z = minZ; z <= maxZ; z += 0.5) {
            spawn(player, minX, minY, z); spawn(player, maxX, minY, z);
            spawn(player, minX, maxY, z); spawn(player, maxX, maxY, z);
        }
        for (double y = minY; y <= maxY; y += 0.5) {
            spawn(player, minX, y, minZ); spawn(player, maxX, y, minZ);
            spawn(player, minX, y, maxZ); spawn(player, maxX, y, maxZ);
        }
    }

    private void spawn(Player player, double x, double y, double z) {
        player.spawnParticle(Particle.DUST, new Location(player.getWorld(), x, y, z), 1,
                new Particle.DustOptions(Color.RED, 1.0f));
    }
}
