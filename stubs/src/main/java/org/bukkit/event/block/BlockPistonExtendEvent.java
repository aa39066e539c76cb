// Stand-in for Bukkit's BlockPistonExtendEvent: a piston pushes the blocks in front of it.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;

public class BlockPistonExtendEvent extends BlockPistonEvent {
    public BlockPistonExtendEvent(List<Block> blocks) { super(blocks); }
}
