// Stand-in for the Bukkit API, not the real Bukkit: what can shoot a projectile.
package org.bukkit.projectiles;

public interface ProjectileSource {
}
