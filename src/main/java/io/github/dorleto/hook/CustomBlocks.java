/*
 * Dispatches custom-block checks, placement, matching and item lookups by the prefix before the
 * first colon of a reference string. References prefixed "nexo" go straight to NexoHook's static
 * methods. References prefixed "itemsadder" or "oraxen" go to a CustomBlockProvider, which
 * provider() builds on first use and keeps in a static field. Every public method splits the
 * reference with plugin() and id(), so the string must contain a colon.
 */
package io.github.dorleto.hook;

import io.github.dorleto.hook.custom.CustomBlockProvider;
import io.github.dorleto.hook.custom.ItemsAdderProvider;
import io.github.dorleto.hook.custom.OraxenProvider;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Routes custom-block operations to the right plugin. A custom-block id is namespaced by the plugin that owns it:
 * {@code nexo:<id>}, {@code itemsadder:<id>} or {@code oraxen:<id>}. Nexo ids go to {@link NexoHook}; the other
 * plugins go through a {@link CustomBlockProvider}.
 */
public final class CustomBlocks {

    /**
     * Cached provider instances: null until provider() first needs them, then reused for every
     * later call.
     */
    private static CustomBlockProvider itemsAdder;
    private static CustomBlockProvider oraxen;

    private CustomBlocks() {
    }

    /** Whether {@code ref} ({@code plugin:id}) names a custom block of an enabled plugin. */
    public static boolean isBlock(final String ref) {
        if (ref == null) return false;
        if (plugin(ref).equals("nexo")) return NexoHook.isBlock(id(ref));
        final CustomBlockProvider provider = provider(ref);
        return provider != null && provider.isBlock(id(ref));
    }

    /** Places the custom block {@code ref} at the given block. */
    public static void place(final String ref, final Block block) {
        if (plugin(ref).equals("nexo")) {
            NexoHook.place(id(ref), block);
        } else {
            provider(ref).place(block, id(ref));
        }
    }

    /** Whether the block is the custom block {@code ref}. */
    public static boolean matches(final String ref, final Block block) {
        return plugin(ref).equals("nexo")
                ? NexoHook.matches(id(ref), block)
                : provider(ref).matches(block, id(ref));
    }

    /** The item for {@code ref}, or {@code null} when unavailable. */
    public static ItemStack item(final String ref) {
        if (ref == null) return null;
        if (plugin(ref).equals("nexo")) return NexoHook.item(id(ref));
        final CustomBlockProvider provider = provider(ref);
        return provider == null ? null : provider.item(id(ref));
    }

    /**
     * The look of {@code ref}'s item. Nexo and Oraxen return their own meta with the plugin's item id removed; other
     * plugins only copy the custom model data onto {@code base}. Falls back to {@code base} when no item is available.
     */
    public static ItemMeta appearance(final String ref, final ItemMeta base) {
        if (ref == null) return base;
        if (plugin(ref).equals("nexo")) {
            final ItemMeta meta = NexoHook.appearance(id(ref));
            return meta == null ? base : meta;
        }
        // Non-Nexo refs go through item(), so an unknown prefix or a disabled plugin yields null
        // and base comes back unchanged.
        final ItemStack custom = item(ref);
        if (custom == null) return base;
        final ItemMeta meta = custom.getItemMeta();
        if (plugin(ref).equals("oraxen")) {
            // Removes only the oraxen:id entry from the persistent data and returns the rest of
            // Oraxen's meta as it is.
            meta.getPersistentDataContainer().remove(new NamespacedKey("oraxen", "id"));
            return meta;
        }
        // Any other plugin only lends its custom model data, and base itself is modified and
        // returned, so the caller's meta object changes too.
        if (meta.hasCustomModelData()) base.setCustomModelData(meta.getCustomModelData());
        return base;
    }

    /**
     * Text before the first colon: "itemsadder:ruby_ore" gives "itemsadder". Without a colon,
     * indexOf returns -1 and substring throws.
     */
    private static String plugin(final String ref) {
        return ref.substring(0, ref.indexOf(':'));
    }

    /**
     * Text after the first colon, so any later colons stay in the id: "oraxen:pack:gem" gives
     * "pack:gem".
     */
    private static String id(final String ref) {
        return ref.substring(ref.indexOf(':') + 1);
    }

    /**
     * Returns a provider only when the prefix matches and the owning plugin is enabled at the
     * moment of the call. Otherwise it returns null, even if an instance was cached earlier, and
     * an unknown prefix also gives null.
     */
    private static CustomBlockProvider provider(final String ref) {
        if (plugin(ref).equals("itemsadder") && Bukkit.getPluginManager().isPluginEnabled("ItemsAdder")) {
            return itemsAdder != null ? itemsAdder : (itemsAdder = new ItemsAdderProvider());
        }
        if (plugin(ref).equals("oraxen") && Bukkit.getPluginManager().isPluginEnabled("Oraxen")) {
            return oraxen != null ? oraxen : (oraxen = new OraxenProvider());
        }
        return null;
    }
}
