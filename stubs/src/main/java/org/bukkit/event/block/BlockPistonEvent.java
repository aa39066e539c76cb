// Stand-in for Bukkit's BlockPistonEvent: a piston moves blocks in a direction.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;

import standin.CancellableEvent;

public abstract class BlockPistonEvent extends CancellableEvent {
    private final List<Block> blocks;

    protected BlockPistonEvent(List<Block> blocks) {
        this.blocks = blocks;
    }

    /** The blocks that would move. */
    public List<Block> getBlocks() { return List.copyOf(blocks); }
}
