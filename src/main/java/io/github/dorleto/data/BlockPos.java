/*
 * A stored block position (world name and block coordinates), used as a map key for generators
 * and holograms. The world is looked up by name on each call, so a position outlives its world.
 */
package io.github.dorleto.data;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

public record BlockPos(String world, int x, int y, int z) {

    public static BlockPos of(Block b) {
        return new BlockPos(b.getWorld().getName(), b.getX(), b.getY(), b.getZ());
    }

    public int chunkX() { return x >> 4; }

    public int chunkZ() { return z >> 4; }

    /** The live world, or null when it is not loaded. */
    public World bukkitWorld() { return Bukkit.getWorld(world); }

    /** True when the world exists and the block's chunk is loaded. */
    public boolean loaded() {
        World w = bukkitWorld();
        return w != null && w.isChunkLoaded(chunkX(), chunkZ());
    }

    /** The block, or null when the world is gone. */
    public Block block() {
        World w = bukkitWorld();
        return w == null ? null : w.getBlockAt(x, y, z);
    }

    /** A new location at the block centre, or null when the world is gone. */
    public Location center() {
        World w = bukkitWorld();
        return w == null ? null : new Location(w, x + .5, y + .5, z + .5);
    }
}
