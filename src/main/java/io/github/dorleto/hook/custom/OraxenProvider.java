/*
 * Implements CustomBlockProvider on Oraxen's block and item API. A null argument makes each method
 * return false or null, or do nothing.
 */
package io.github.dorleto.hook.custom;

import io.th0rgal.oraxen.api.OraxenBlocks;
import io.th0rgal.oraxen.api.OraxenItems;
import io.th0rgal.oraxen.items.ItemBuilder;
import io.th0rgal.oraxen.mechanics.Mechanic;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public final class OraxenProvider implements CustomBlockProvider {

    @Override
    public boolean isBlock(final String id) {
        return id != null && OraxenBlocks.isOraxenBlock(id);
    }

    @Override
    public void place(final Block block, final String id) {
        // Only ids that Oraxen recognises as blocks are placed; any other id is ignored silently.
        if (block == null || id == null || !OraxenBlocks.isOraxenBlock(id)) return;
        OraxenBlocks.place(id, block.getLocation());
    }

    @Override
    public boolean matches(final Block block, final String id) {
        if (block == null || id == null) return false;
        // Looks up the Oraxen block mechanic at the location. Null means no Oraxen block is there,
        // which never matches.
        final Mechanic mechanic = OraxenBlocks.getOraxenBlock(block.getLocation());
        return mechanic != null && id.equals(mechanic.getItemID());
    }

    @Override
    public ItemStack item(final String id) {
        if (id == null) return null;
        final ItemBuilder builder = OraxenItems.getItemById(id);
        // Builds a new stack from the builder on each call; an unknown id returns null.
        return builder == null ? null : builder.build();
    }
}
