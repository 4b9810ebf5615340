// Stand-in for the Bukkit API, not the real Bukkit: an invisible entity that players can click.
package org.bukkit.entity;

public interface Interaction extends Entity {
    void setInteractionWidth(float width);

    void setInteractionHeight(float height);
}
