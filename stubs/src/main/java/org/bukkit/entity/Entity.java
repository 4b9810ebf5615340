// Stand-in for the Bukkit API, not the real Bukkit: an entity in a world.
package org.bukkit.entity;

import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;

public interface Entity {
    UUID getUniqueId();

    Location getLocation();

    World getWorld();

    Set<String> getScoreboardTags();

    boolean addScoreboardTag(String tag);

    void setPersistent(boolean persistent);

    boolean isPersistent();

    PersistentDataContainer getPersistentDataContainer();

    void remove();
}
