/*
 * Wraps Nexo's block and item API for ids whose "nexo:" prefix CustomBlocks has already stripped.
 * isBlock and item check that Nexo is enabled before calling its API. place and matches call Nexo
 * directly, so their caller must already know that Nexo is present.
 */
package io.github.dorleto.hook;

import com.nexomc.nexo.api.NexoBlocks;
import com.nexomc.nexo.api.NexoItems;
import com.nexomc.nexo.items.ItemBuilder;
import com.nexomc.nexo.mechanics.custom_block.CustomBlockMechanic;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Nexo-specific custom-block handling, kept in its own class so that nothing touching {@code com.nexomc.nexo} is
 * loaded unless a Nexo id is actually used.
 */
public final class NexoHook {

    private NexoHook() {
    }

    private static boolean enabled() {
        return Bukkit.getPluginManager().isPluginEnabled("Nexo");
    }

    /** Whether {@code id} names a Nexo custom block. */
    public static boolean isBlock(final String id) {
        return id != null && enabled() && NexoBlocks.isCustomBlock(id);
    }

    public static void place(final String id, final Block block) {
        NexoBlocks.place(id, block.getLocation());
    }

    /** Whether {@code block} is the Nexo custom block {@code id}. */
    public static boolean matches(final String id, final Block block) {
        final CustomBlockMechanic mechanic = NexoBlocks.customBlockMechanic(block);
        // A block with no Nexo block mechanic never matches; otherwise the mechanic's item id must
        // equal id exactly.
        return mechanic != null && id.equals(mechanic.getItemID());
    }

    /** Nexo's item for {@code id}, still carrying Nexo's item id — see {@link #appearance}. */
    public static ItemStack item(final String id) {
        // Returns null unless Nexo is enabled and knows the id, and null-checks the builder before
        // building a fresh stack.
        if (id == null || !enabled() || !NexoItems.exists(id)) return null;
        final ItemBuilder builder = NexoItems.itemFromId(id);
        return builder == null ? null : builder.build();
    }

    /** The meta of Nexo's item, with Nexo's item id removed. */
    public static ItemMeta appearance(final String id) {
        final ItemStack custom = item(id);
        if (custom == null) return null;
        final ItemMeta meta = custom.getItemMeta();
        // Removes Nexo's item-id key from the persistent data and keeps the rest of the meta. When
        // item() gives null, this method also returns null.
        meta.getPersistentDataContainer().remove(NexoItems.INSTANCE.getITEM_ID());
        return meta;
    }
}
