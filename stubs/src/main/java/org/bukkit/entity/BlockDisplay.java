// Stand-in for the Bukkit API, not the real Bukkit: an entity that shows a block.
package org.bukkit.entity;

import org.bukkit.block.data.BlockData;
import org.bukkit.util.Transformation;

public interface BlockDisplay extends Entity {
    void setBlock(BlockData block);

    Transformation getTransformation();

    void setTransformation(Transformation transformation);
}
