// Stand-in for Bukkit's FurnaceBurnEvent: a furnace is about to burn an item as fuel.
package org.bukkit.event.inventory;

import org.bukkit.inventory.ItemStack;

import standin.CancellableEvent;

public class FurnaceBurnEvent extends CancellableEvent {
    private final ItemStack fuel;

    public FurnaceBurnEvent(ItemStack fuel) {
        this.fuel = fuel;
    }

    public ItemStack getFuel() { return fuel; }
}
