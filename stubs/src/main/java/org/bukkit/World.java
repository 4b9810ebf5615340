// Stand-in for the Bukkit API, not the real Bukkit: a world of blocks and entities.
package org.bukkit;

import java.util.Collection;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public interface World {
    String getName();

    Block getBlockAt(int x, int y, int z);

    <T extends Entity> T spawn(Location location, Class<T> clazz);

    Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);
}
