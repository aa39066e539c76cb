// Stand-in for Bukkit's BlockPlaceEvent: a player placed a block (already set in the world).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import standin.CancellableEvent;

public class BlockPlaceEvent extends CancellableEvent {
    private final Block placed;
    private final ItemStack item;
    private final Player player;
    private boolean build;

    public BlockPlaceEvent(Block placed, ItemStack item, Player player, boolean canBuild) {
        this.placed = placed;
        this.item = item;
        this.player = player;
        this.build = canBuild;
    }

    public Block getBlock() { return placed; }

    public Block getBlockPlaced() { return placed; }

    /** The live held stack. */
    public ItemStack getItemInHand() { return item; }

    public Player getPlayer() { return player; }

    public boolean canBuild() { return build; }
}
