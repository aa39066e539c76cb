/* Stand-in for Nexo's ItemBuilder: builds copies of an item. */
package com.nexomc.nexo.items;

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
