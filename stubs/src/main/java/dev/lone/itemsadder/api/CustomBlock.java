/* Stand-in for ItemsAdder's CustomBlock: custom blocks by namespaced id and where they stand. */
package dev.lone.itemsadder.api;

import org.bukkit.Location;
import org.bukkit.block.Block;

public final class CustomBlock extends CustomStack {
    private CustomBlock(String id) {
        super(id);
    }

    /** The custom block, or null for an unknown id. */
    public static CustomBlock getInstance(String id) {
        return customs.has(id) ? new CustomBlock(id) : null;
    }

    public static CustomBlock place(String id, Location l) {
        customs.place(id, l);
        return getInstance(id);
    }

    /** The custom block placed there, or null. */
    public static CustomBlock byAlreadyPlaced(Block block) {
        String id = customs.at(block.getLocation());
        return id == null ? null : new CustomBlock(id);
    }
}
