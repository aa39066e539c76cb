// Stand-in for Bukkit's FurnaceBurnEvent: a furnace is about to burn an item as fuel.
package org.bukkit.event.inventory;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

import standin.CancellableEvent;

public class FurnaceBurnEvent extends CancellableEvent {
    private final Block furnace;
    private final ItemStack fuel;
    private final int burnTime;

    public FurnaceBurnEvent(Block furnace, ItemStack fuel, int burnTime) {
        this.furnace = furnace;
        this.fuel = fuel;
        this.burnTime = burnTime;
    }

    public Block getBlock() { return furnace; }

    public ItemStack getFuel() { return fuel; }

    public int getBurnTime() { return burnTime; }
}
