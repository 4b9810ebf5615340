// Stand-in for the Bukkit API, not the real Bukkit: the context handed to a data type's conversions.
package org.bukkit.persistence;

public interface PersistentDataAdapterContext {
}
