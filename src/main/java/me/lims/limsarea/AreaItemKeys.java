/*
 * Holds the three persistent-data keys, bound to the plugin instance, that AreaManager writes onto
 * generator beacon items.
 */
package me.lims.limsarea;

import org.bukkit.NamespacedKey;

public class AreaItemKeys {
    public static final NamespacedKey RADIUS = new NamespacedKey(LimsArea.getPlugin(), "area_radius");
    public static final NamespacedKey HEIGHT = new NamespacedKey(LimsArea.getPlugin(), "area_height");
    public static final NamespacedKey IS_GENERATOR = new NamespacedKey(LimsArea.getPlugin(), "is_area_generator");
}
