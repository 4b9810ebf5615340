// Stand-in for the Bukkit API, not the real Bukkit: a namespaced key; a plug-in's keys use its lower-cased name.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;

public final class NamespacedKey {
    private final String namespace;
    private final String key;

    public NamespacedKey(String namespace, String key) {
        // Lower-cases the text without any check, where Bukkit's string constructor throws
        // IllegalArgumentException for an invalid namespace or key.
        this.namespace = namespace.toLowerCase(Locale.ROOT);
        this.key = key.toLowerCase(Locale.ROOT);
    }

    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName(), key);
    }

    public static NamespacedKey fromString(String string) {
        String[] parts = string.split(":", 2);
        return new NamespacedKey(parts[0], parts[1]);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NamespacedKey k && k.namespace.equals(namespace) && k.key.equals(key);
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
