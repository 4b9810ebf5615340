// Stand-in for the Bukkit API, not the real Bukkit: a root configuration section with defaults.
package org.bukkit.configuration;

public interface Configuration extends ConfigurationSection {
    void setDefaults(Configuration defaults);
}
