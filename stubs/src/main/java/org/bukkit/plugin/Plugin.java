// Stand-in for the Bukkit API, not the real Bukkit: a loaded plug-in.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {
    String getName();

    Logger getLogger();

    File getDataFolder();

    Server getServer();
}
