/*
 * Implements CustomBlockProvider on ItemsAdder's API, using ItemsAdder namespaced ids. A null
 * argument makes each method return false or null, or do nothing.
 */
package io.github.dorleto.hook.custom;

import dev.lone.itemsadder.api.CustomBlock;
import dev.lone.itemsadder.api.CustomStack;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public final class ItemsAdderProvider implements CustomBlockProvider {

    @Override
    public boolean isBlock(final String id) {
        return id != null && CustomBlock.getInstance(id) != null;
    }

    @Override
    public void place(final Block block, final String id) {
        // Ids that ItemsAdder does not know as blocks are ignored and never reach
        // CustomBlock.place.
        if (block == null || id == null || CustomBlock.getInstance(id) == null) return;
        CustomBlock.place(id, block.getLocation());
    }

    @Override
    public boolean matches(final Block block, final String id) {
        if (block == null || id == null) return false;
        final CustomBlock placed = CustomBlock.byAlreadyPlaced(block);
        // A block matches only when the namespaced id of the placed block equals id exactly.
        return placed != null && id.equals(placed.getNamespacedID());
    }

    @Override
    public ItemStack item(final String id) {
        if (id == null) return null;
        final CustomStack stack = CustomStack.getInstance(id);
        if (stack == null) return null;
        final ItemStack item = stack.getItemStack();
        // Returns a clone, so callers can change the stack without touching the instance
        // ItemsAdder handed back.
        return item == null ? null : item.clone();
    }
}
