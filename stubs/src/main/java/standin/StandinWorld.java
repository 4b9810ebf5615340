// Stand-in server (stubs/), not a Minecraft server: a world of block types and entities; persistent entities are saved to <world>/entities.yml.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Interaction;
import org.yaml.snakeyaml.Yaml;

public class StandinWorld implements World {
    private final String name;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    final List<StandinEntity> entities = new ArrayList<>();

    public StandinWorld(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        List<Integer> position = List.of(x, y, z);
        // Unset positions read as AIR, unlike a real world's generated terrain; the block offers
        // only location and type.
        return new Block() {
            @Override
            public Location getLocation() {
                return new Location(StandinWorld.this, x, y, z);
            }

            @Override
            public Material getType() {
                return blocks.getOrDefault(position, Material.AIR);
            }

            @Override
            public void setType(Material type) {
                blocks.put(position, type);
            }
        };
    }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        // Only BlockDisplay and Interaction can be spawned; any other class throws, where Bukkit
        // spawns any spawnable entity.
        StandinEntity entity = clazz == BlockDisplay.class ? new StandinEntity.Display(location)
                : clazz == Interaction.class ? new StandinEntity.Hitbox(location) : null;
        if (entity == null) {
            throw new IllegalArgumentException("Cannot spawn " + clazz.getSimpleName());
        }
        entities.add(entity);
        return clazz.cast(entity);
    }

    @Override
    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        List<Entity> found = new ArrayList<>();
        for (StandinEntity entity : entities) {
            Location at = entity.getLocation();
            // Compares entity locations only, whereas Bukkit tests each entity's bounding box
            // against the search box.
            if (Math.abs(at.getX() - location.getX()) <= x && Math.abs(at.getY() - location.getY()) <= y
                    && Math.abs(at.getZ() - location.getZ()) <= z) {
                found.add(entity);
            }
        }
        return found;
    }

    void save(File root) throws IOException {
        List<Map<String, Object>> saved = new ArrayList<>();
        for (StandinEntity entity : entities) {
            if (!entity.isPersistent()) {
                continue;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            entity.data.values.forEach((key, value) -> data.put(key.toString(), value));
            Location at = entity.getLocation();
            saved.add(Map.of("type", entity instanceof Interaction ? "Interaction" : "BlockDisplay",
                    "position", List.of(at.getX(), at.getY(), at.getZ()),
                    "tags", new ArrayList<>(entity.getScoreboardTags()), "data", data));
        }
        File file = new File(root, name + "/entities.yml");
        file.getParentFile().mkdirs();
        try (Writer out = Files.newBufferedWriter(file.toPath())) {
            new Yaml().dump(saved, out);
        }
    }

    @SuppressWarnings("unchecked")
    void load(File root) throws IOException {
        File file = new File(root, name + "/entities.yml");
        if (!file.exists()) {
            return;
        }
        try (Reader in = Files.newBufferedReader(file.toPath())) {
            for (Map<String, Object> saved : (List<Map<String, Object>>) new Yaml().load(in)) {
                List<Number> position = (List<Number>) saved.get("position");
                Location at = new Location(this, position.get(0).doubleValue(), position.get(1).doubleValue(),
                        position.get(2).doubleValue());
                Class<? extends Entity> type = "Interaction".equals(saved.get("type")) ? Interaction.class : BlockDisplay.class;
                Entity entity = spawn(at, type);
                entity.setPersistent(true);
                ((List<String>) saved.get("tags")).forEach(entity::addScoreboardTag);
                ((Map<String, Object>) saved.get("data")).forEach(
                        (key, value) -> ((StandinEntity) entity).data.values.put(NamespacedKey.fromString(key), value));
            }
        }
    }
}
