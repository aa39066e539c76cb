/* Stand-in for Oraxen's OraxenItems: the items of its custom blocks, which carry their id under oraxen:id. */
package io.th0rgal.oraxen.api;

import io.th0rgal.oraxen.items.ItemBuilder;

public final class OraxenItems {
    private OraxenItems() {
    }

    /** The item's builder, or null for an unknown id. */
    public static ItemBuilder getItemById(String id) {
        return OraxenBlocks.customs.has(id) ? new ItemBuilder(OraxenBlocks.customs.item(id)) : null;
    }
}
