// Stand-in for the Bukkit API, not the real Bukkit: an online player.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
    boolean isOnline();

    <T> void spawnParticle(Particle particle, Location location, int count, T data);

    void playSound(Location location, Sound sound, float volume, float pitch);
}
