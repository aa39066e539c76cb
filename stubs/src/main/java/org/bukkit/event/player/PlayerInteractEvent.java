// Stand-in for Bukkit's PlayerInteractEvent: a click with what is held; block use and item use are decided apart.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends Event implements Cancellable {
    private final Player player;
    private final Action action;
    private final ItemStack item;
    private final Block block;
    private final EquipmentSlot hand;
    private Result useBlock, useItem;

    /** As in the game, a click without a block starts out with block use denied, so counts as cancelled. */
    public PlayerInteractEvent(Player player, Action action, ItemStack item, Block block, EquipmentSlot hand) {
        this.player = player;
        this.action = action;
        this.item = item;
        this.block = block;
        this.hand = hand;
        useBlock = block == null ? Result.DENY : Result.ALLOW;
        useItem = item == null ? Result.DENY : Result.ALLOW;
    }

    public Player getPlayer() { return player; }

    public Action getAction() { return action; }

    /** The clicking stack, or null for an empty hand. */
    public ItemStack getItem() { return item; }

    public Block getClickedBlock() { return block; }

    public EquipmentSlot getHand() { return hand; }

    public Result useInteractedBlock() { return useBlock; }

    public void setUseInteractedBlock(Result result) { useBlock = result; }

    public Result useItemInHand() { return useItem; }

    public void setUseItemInHand(Result result) { useItem = result; }

    @Override
    public boolean isCancelled() { return useBlock == Result.DENY; }

    /** Cancelling denies both uses; uncancelling turns denied uses back to default. */
    @Override
    public void setCancelled(boolean cancel) {
        useBlock = cancel ? Result.DENY : useBlock == Result.DENY ? Result.DEFAULT : useBlock;
        useItem = cancel ? Result.DENY : useItem == Result.DENY ? Result.DEFAULT : useItem;
    }
}
