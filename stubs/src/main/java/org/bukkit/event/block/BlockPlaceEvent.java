// Stand-in for Bukkit's BlockPlaceEvent: a player placed a block (already set in the world).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

import standin.CancellableEvent;

public class BlockPlaceEvent extends CancellableEvent {
    private final Block placed, against;
    private final ItemStack item;
    private final Player player;
    private final EquipmentSlot hand;
    private boolean build;

    public BlockPlaceEvent(Block placed, Block against, ItemStack item, Player player, boolean canBuild, EquipmentSlot hand) {
        this.placed = placed;
        this.against = against;
        this.item = item;
        this.player = player;
        this.build = canBuild;
        this.hand = hand;
    }

    public Block getBlock() { return placed; }

    public Block getBlockPlaced() { return placed; }

    public Block getBlockAgainst() { return against; }

    /** The live held stack. */
    public ItemStack getItemInHand() { return item; }

    public Player getPlayer() { return player; }

    public EquipmentSlot getHand() { return hand; }

    public boolean canBuild() { return build; }

    public void setBuild(boolean canBuild) { build = canBuild; }
}
