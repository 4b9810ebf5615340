/*
 * Persists areas to areas.yml in the plugin data folder, with one section per area UUID holding
 * owner, world, center coordinates, radius and height. save rewrites the whole section from the
 * given collection. load rebuilds Area objects and registers them through AreaManager.addArea,
 * which skips validation and beacon spawning.
 */
package me.lims.limsarea;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class DataManager {

    private final LimsArea plugin;
    private final File file;
    private FileConfiguration config;

    public DataManager(LimsArea plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "areas.yml");
        
        // The folder is created before loading, and loadConfiguration yields an empty
        // configuration when the file is absent.
        if (!plugin.getDataFolder().exists()) plugin.getDataFolder().mkdirs();
        
        this.config = YamlConfiguration.loadConfiguration(file);
    }

    public void save(Collection<Area> areas) {
        // Clearing the section first means that areas no longer in the collection disappear from
        // the file.
        config.set("areas", null);

        for (Area area : areas) {
            String path = "areas." + area.getId().toString();
            
            config.set(path + ".owner", area.getOwner().toString());
            config.set(path + ".world", area.getWorldName());
            
            // x and z are stored as the minimum corner plus the radius, and load passes these
            // values back to Area as the center.
            config.set(path + ".x", area.getMinX() + area.getRadius());
            config.set(path + ".y", area.getCenterY());
            config.set(path + ".z", area.getMinZ() + area.getRadius());
            
            config.set(path + ".radius", area.getRadius());
            config.set(path + ".height", area.getHeight());
        }

        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void load(AreaManager manager) {
        if (!file.exists()) return;
        
        if (config.getConfigurationSection("areas") == null) return;

        for (String key : config.getConfigurationSection("areas").getKeys(false)) {
            String path = "areas." + key;
            
            // A key or owner that is not a valid UUID string makes UUID.fromString throw
            // IllegalArgumentException, which ends the load.
            UUID id = UUID.fromString(key);
            UUID owner = UUID.fromString(config.getString(path + ".owner"));
            String worldName = config.getString(path + ".world");
            
            // getInt yields 0 for any missing entry.
            int x = config.getInt(path + ".x");
            int y = config.getInt(path + ".y");
            int z = config.getInt(path + ".z");
            int r = config.getInt(path + ".radius");
            int h = config.getInt(path + ".height");

            // Bukkit.getWorld returns null when no world of that name is loaded at this point.
            Location center = new Location(Bukkit.getWorld(worldName), x, y, z);
            Area area = new Area(id, owner, center, r, h);

            manager.addArea(area);
        }
        plugin.getLogger().info("[LimsArea] " + manager.getAllAreas().size() + "개의 영역을 불러왔습니다.");
    }
}
