/* Stand-in for Nexo's NexoItems: the items of its custom blocks, which carry their id under nexo:id. */
package com.nexomc.nexo.api;

import com.nexomc.nexo.items.ItemBuilder;
import org.bukkit.NamespacedKey;

public final class NexoItems {
    public static final NexoItems INSTANCE = new NexoItems();
    private static final NamespacedKey ITEM_ID = new NamespacedKey("nexo", "id");

    public NamespacedKey getITEM_ID() {
        return ITEM_ID;
    }

    public static boolean exists(String id) {
        return NexoBlocks.customs.has(id);
    }

    /** The item's builder, or null for an unknown id. */
    public static ItemBuilder itemFromId(String id) {
        return exists(id) ? new ItemBuilder(NexoBlocks.customs.item(id)) : null;
    }
}
