// Stand-in for Bukkit's NamespacedKey: a "namespace:key" name.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;

public record NamespacedKey(String namespace, String key) {
    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }

    public static NamespacedKey minecraft(String key) { return new NamespacedKey("minecraft", key); }

    /** Parses "namespace:key" or "key" (minecraft); null when either part has a character a key may not hold. */
    public static NamespacedKey fromString(String s) {
        int at = s.indexOf(':');
        String ns = at <= 0 ? "minecraft" : s.substring(0, at);
        String key = s.substring(at + 1);
        return ns.matches("[a-z0-9._-]+") && key.matches("[a-z0-9/._-]+") ? new NamespacedKey(ns, key) : null;
    }

    @Override
    public String toString() { return namespace + ":" + key; }
}
