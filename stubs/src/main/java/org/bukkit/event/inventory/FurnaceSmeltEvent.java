// Stand-in for Bukkit's FurnaceSmeltEvent: a furnace is about to smelt its source into a result.
package org.bukkit.event.inventory;

import org.bukkit.inventory.ItemStack;

import standin.CancellableEvent;

public class FurnaceSmeltEvent extends CancellableEvent {
    private final ItemStack source;
    private ItemStack result;

    public FurnaceSmeltEvent(ItemStack source, ItemStack result) {
        this.source = source;
        this.result = result;
    }

    public ItemStack getSource() { return source; }

    public ItemStack getResult() { return result; }
}
