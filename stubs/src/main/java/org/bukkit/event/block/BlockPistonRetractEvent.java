// Stand-in for Bukkit's BlockPistonRetractEvent: a sticky piston pulls a block back.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;

public class BlockPistonRetractEvent extends BlockPistonEvent {
    public BlockPistonRetractEvent(List<Block> blocks) { super(blocks); }
}
