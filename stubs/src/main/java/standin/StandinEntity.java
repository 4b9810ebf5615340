// Stand-in server (stubs/), not a Minecraft server: an entity with a position, scoreboard tags and persistent data.
package standin;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Interaction;
import org.bukkit.entity.Projectile;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public abstract class StandinEntity implements Entity {
    private final UUID id;
    Location location;
    private final Set<String> tags = new LinkedHashSet<>();
    private boolean persistent;
    final StandinMeta.Container data = new StandinMeta.Container();

    StandinEntity(UUID id, Location location) {
        this.id = id;
        this.location = location;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public Set<String> getScoreboardTags() {
        return tags;
    }

    @Override
    public boolean addScoreboardTag(String tag) {
        // Adds the tag with no limit on how many an entity carries, unlike Minecraft, where adding
        // fails and returns false once the entity already has 1024 tags.
        return tags.add(tag);
    }

    @Override
    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    @Override
    public boolean isPersistent() {
        return persistent;
    }

    @Override
    public StandinMeta.Container getPersistentDataContainer() {
        return data;
    }

    @Override
    public void remove() {
        ((StandinWorld) getWorld()).entities.remove(this);
    }

    public static class Display extends StandinEntity implements BlockDisplay {
        private BlockData block;
        private Transformation transformation =
                new Transformation(new Vector3f(), new Quaternionf(), new Vector3f(1, 1, 1), new Quaternionf());

        Display(Location location) {
            super(UUID.randomUUID(), location);
        }

        @Override
        public void setBlock(BlockData block) {
            this.block = block;
        }

        @Override
        public Transformation getTransformation() {
            return transformation;
        }

        @Override
        public void setTransformation(Transformation transformation) {
            this.transformation = transformation;
        }
    }

    public static class Hitbox extends StandinEntity implements Interaction {
        private float width = 1;
        private float height = 1;

        Hitbox(Location location) {
            super(UUID.randomUUID(), location);
        }

        @Override
        public void setInteractionWidth(float width) {
            this.width = width;
        }

        @Override
        public void setInteractionHeight(float height) {
            this.height = height;
        }
    }

    public static class Arrow extends StandinEntity implements Projectile {
        private final ProjectileSource shooter;

        Arrow(ProjectileSource shooter, Location location) {
            super(UUID.randomUUID(), location);
            this.shooter = shooter;
        }

        @Override
        public ProjectileSource getShooter() {
            return shooter;
        }
    }
}
