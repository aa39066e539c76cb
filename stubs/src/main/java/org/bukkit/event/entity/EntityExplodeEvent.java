// Stand-in for Bukkit's EntityExplodeEvent: an explosion (no source entity here); the blocks left in the list are destroyed.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

import standin.CancellableEvent;

public class EntityExplodeEvent extends CancellableEvent {
    private final Location location;
    private final List<Block> blocks;

    public EntityExplodeEvent(Location location, List<Block> blocks) {
        this.location = location;
        this.blocks = blocks;
    }

    /** The exploding entity: none in the stand-in. */
    public Entity getEntity() { return null; }

    public Location getLocation() { return location.clone(); }

    public List<Block> blockList() { return blocks; }
}
