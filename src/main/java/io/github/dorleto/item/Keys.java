/*
 * Holds the plugin-namespaced keys used to tag items in the persistent data container. The fields
 * stay null until init runs, so init must be called with the plugin before Items or anything else
 * reads a key. Calling init again replaces every key with a new instance.
 */
package io.github.dorleto.item;

import org.bukkit.NamespacedKey;
import org.bukkit.plugin.Plugin;

/** Shared PersistentDataContainer keys, namespaced to the plugin. */
public final class Keys {

    /**
     * Assigned only in init, and not final because each key needs the plugin instance.
     */
    public static NamespacedKey GENERATOR;
    public static NamespacedKey DROP;
    public static NamespacedKey DROP_VARIANT;
    public static NamespacedKey WAND_USES;
    public static NamespacedKey WAND_MULTIPLIER;
    public static NamespacedKey WAND_EARNED;
    public static NamespacedKey WAND_SOLD;
    public static NamespacedKey WAND_ID;

    private Keys() {
    }

    /** Creates every key against the plugin namespace. */
    public static void init(Plugin plugin) {
        GENERATOR = new NamespacedKey(plugin, "generator");
        DROP = new NamespacedKey(plugin, "drop");
        DROP_VARIANT = new NamespacedKey(plugin, "drop_variant");
        WAND_USES = new NamespacedKey(plugin, "wand_uses");
        WAND_MULTIPLIER = new NamespacedKey(plugin, "wand_multiplier");
        WAND_EARNED = new NamespacedKey(plugin, "wand_earned");
        WAND_SOLD = new NamespacedKey(plugin, "wand_sold");
        WAND_ID = new NamespacedKey(plugin, "wand_id");
    }
}
