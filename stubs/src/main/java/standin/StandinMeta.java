// Stand-in server (stubs/), not a Minecraft server: an item's meta, with a persistent data container that stores values by key and type.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataAdapterContext;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class StandinMeta implements SkullMeta {
    private String displayName;
    private List<String> lore;
    private OfflinePlayer owner;
    private Container data = new Container();

    public StandinMeta copy() {
        StandinMeta copy = new StandinMeta();
        copy.displayName = displayName;
        copy.lore = lore == null ? null : new ArrayList<>(lore);
        copy.owner = owner;
        copy.data.values.putAll(data.values);
        return copy;
    }

    public boolean isEmpty() {
        return displayName == null && lore == null && owner == null && data.values.isEmpty();
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public Container getPersistentDataContainer() {
        return data;
    }

    @Override
    public boolean setOwningPlayer(OfflinePlayer owner) {
        this.owner = owner;
        return true;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StandinMeta m && Objects.equals(m.displayName, displayName)
                && Objects.equals(m.lore, lore) && Objects.equals(m.owner, owner) && m.data.values.equals(data.values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, data.values);
    }

    /** Keeps each value as its data type's primitive; entities use it too. */
    public static class Container implements PersistentDataContainer, PersistentDataAdapterContext {
        final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

        @Override
        public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
            values.put(key, type.toPrimitive(value, this));
        }

        @Override
        public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
            return type.getPrimitiveType().isInstance(values.get(key));
        }

        @Override
        public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
            // A value stored under the key with another primitive type gives null here, unlike
            // Bukkit, where get throws an IllegalArgumentException for a type mismatch and gives
            // null only when the key is absent.
            return has(key, type) ? type.fromPrimitive(type.getPrimitiveType().cast(values.get(key)), this) : null;
        }

        @Override
        public <P, C> C getOrDefault(NamespacedKey key, PersistentDataType<P, C> type, C defaultValue) {
            C value = get(key, type);
            return value == null ? defaultValue : value;
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }
}
