// Stand-in for the Bukkit API, not the real Bukkit: the state of a block.
package org.bukkit.block.data;

import org.bukkit.Material;

public interface BlockData {
    Material getMaterial();
}
