// Stand-in for the Bukkit API, not the real Bukkit: the materials the plug-in and the console use.
package org.bukkit;

import org.bukkit.block.data.BlockData;

public enum Material {
    AIR, STONE, DIRT, BEACON, BOOK, BARRIER, NETHER_STAR, ARROW, PLAYER_HEAD, LIME_DYE, GRAY_DYE;

    public BlockData createBlockData() {
        return () -> this;
    }
}
