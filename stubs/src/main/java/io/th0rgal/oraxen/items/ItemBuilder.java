/* Stand-in for Oraxen's ItemBuilder: builds copies of an item. */
package io.th0rgal.oraxen.items;

import org.bukkit.inventory.ItemStack;

public final class ItemBuilder {
    private final ItemStack item;

    public ItemBuilder(ItemStack item) {
        this.item = item;
    }

    public ItemStack build() {
        return item.clone();
    }
}
