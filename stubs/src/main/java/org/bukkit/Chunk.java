// Stand-in for Bukkit's Chunk: a 16x16 column of a world, by chunk coordinates.
package org.bukkit;

import org.bukkit.entity.Entity;

public record Chunk(World world, int x, int z) {
    public World getWorld() { return world; }

    public int getX() { return x; }

    public int getZ() { return z; }

    public boolean isLoaded() { return world.isChunkLoaded(x, z); }

    /** Loads the chunk, firing ChunkLoadEvent when it was unloaded. */
    public boolean load() {
        world.setChunkLoaded(this, true);
        return true;
    }

    public Entity[] getEntities() {
        return world.getEntities().stream().filter(e -> e.getLocation().getBlockX() >> 4 == x
                && e.getLocation().getBlockZ() >> 4 == z).toArray(Entity[]::new);
    }
}
