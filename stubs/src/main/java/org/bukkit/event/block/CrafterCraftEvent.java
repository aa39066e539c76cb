// Stand-in for Bukkit's CrafterCraftEvent: a crafter block is about to craft its result.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

import standin.CancellableEvent;

public class CrafterCraftEvent extends CancellableEvent {
    private final Block block;
    private ItemStack result;

    public CrafterCraftEvent(Block block, ItemStack result) {
        this.block = block;
        this.result = result;
    }

    public Block getBlock() { return block; }

    public ItemStack getResult() { return result; }
}
