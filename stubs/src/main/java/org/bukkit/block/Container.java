// Stand-in for Bukkit's Container: the state of a block with an inventory (chest, barrel, hopper, furnace, crafter).
package org.bukkit.block;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Container extends BlockState implements InventoryHolder {
    public Container(Block block) { super(block); }

    /** Stand-in: the inventory size of a container type, 0 for other types. */
    public static int size(Material type) {
        return switch (type) {
            case CHEST, BARREL -> 27;
            case HOPPER -> 5;
            case FURNACE -> 3;
            case CRAFTER -> 9;
            default -> 0;
        };
    }

    /** The block's live inventory, made empty the first time. */
    @Override
    public Inventory getInventory() {
        Block b = getBlock();
        if (b.getWorld().state(b) instanceof Inventory inv) return inv;
        Inventory inv = new Inventory(this, size(b.getType()), Component.text(b.getType().name()));
        b.getWorld().state(b, inv);
        return inv;
    }
}
