// Stand-in for the Bukkit API, not the real Bukkit: a sound (an interface since 1.21.3); the stand-in plays none.
package org.bukkit;

public interface Sound {
    Sound UI_BUTTON_CLICK = new Sound() {
    };
}
