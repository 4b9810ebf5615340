// Stand-in for the Bukkit API, not the real Bukkit: an entity that was shot or thrown.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public interface Projectile extends Entity {
    ProjectileSource getShooter();
}
