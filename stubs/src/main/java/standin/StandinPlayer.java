// Stand-in server (stubs/), not a Minecraft server: a player driven from the console; records the particles it is shown.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/**
 * Nothing is shown to a player here. This stub only counts particles and tracks where they fall,
 * and it prints messages to the console.
 */
public class StandinPlayer extends StandinEntity implements Player {
    private final Server server;
    private final String name;
    boolean op;
    final Map<String, Boolean> permissions = new HashMap<>();
    final StandinInventory inventory = new StandinInventory(null, 36, "Inventory");
    StandinInventory.View view;
    int particles;
    double[] particleBox;

    StandinPlayer(Server server, String name, Location location) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), location);
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public boolean hasPermission(String node) {
        return permissions.getOrDefault(node, server.hasDefaultPermission(node, op));
    }

    @Override
    public void sendMessage(String message) {
        // Printed to the console with the name prefixed and colours stripped, not sent to a
        // client.
        server.print("[" + name + "] " + ChatColor.stripColor(message));
    }

    @Override
    public boolean isOnline() {
        return server.players.get(name) == this;
    }

    @Override
    public StandinInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView openInventory(Inventory menu) {
        closeInventory();
        view = new StandinInventory.View((StandinInventory) menu, inventory, this);
        menu.getViewers().add(this);
        return view;
    }

    @Override
    public InventoryView getOpenInventory() {
        // Null when nothing is open, unlike Bukkit, which returns the player's own inventory view.
        return view;
    }

    @Override
    public void closeInventory() {
        StandinInventory.View closing = view;
        if (closing != null) {
            view = null;
            server.callEvent(new InventoryCloseEvent(closing));
            closing.getTopInventory().getViewers().remove(this);
        }
    }

    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, T data) {
        // Nothing is shown; the stub only sums count and widens particleBox, a min/max box per
        // axis.
        double[] at = {location.getX(), location.getY(), location.getZ()};
        if (particleBox == null) {
            particleBox = new double[] {at[0], at[0], at[1], at[1], at[2], at[2]};
        }
        for (int axis = 0; axis < 3; axis++) {
            particleBox[2 * axis] = Math.min(particleBox[2 * axis], at[axis]);
            particleBox[2 * axis + 1] = Math.max(particleBox[2 * axis + 1], at[axis]);
        }
        particles += count;
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // The stand-in has no one to hear it.
    }
}
