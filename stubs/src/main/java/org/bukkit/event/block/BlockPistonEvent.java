// Stand-in for Bukkit's BlockPistonEvent: a piston moves blocks in a direction.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

import standin.CancellableEvent;

public abstract class BlockPistonEvent extends CancellableEvent {
    private final Block piston;
    private final List<Block> blocks;
    private final BlockFace direction;

    protected BlockPistonEvent(Block piston, List<Block> blocks, BlockFace direction) {
        this.piston = piston;
        this.blocks = blocks;
        this.direction = direction;
    }

    public Block getBlock() { return piston; }

    /** The blocks that would move. */
    public List<Block> getBlocks() { return List.copyOf(blocks); }

    /** The direction the blocks move. */
    public BlockFace getDirection() { return direction; }
}
