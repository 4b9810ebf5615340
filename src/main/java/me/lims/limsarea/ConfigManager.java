package me.lims.limsarea;

/**
 * Reads config.yml. The default file is written on first run, and every getter reads the plugin's
 * current config, so a changed value applies to the next call.
 */
public class ConfigManager {
    private final LimsArea plugin;

    public ConfigManager(LimsArea plugin) {
        this.plugin = plugin;
        plugin.saveDefaultConfig();
    }

    public int getAreaMaxRadius() {
        return plugin.getConfig().getInt("area.max-radius");
    }

    public int getAreaMaxHeight() {
        return plugin.getConfig().getInt("area.max-height");
    }

    public int getSpatialIndexGridSize() {
        return plugin.getConfig().getInt("spatial-index.grid-size");
    }
}
