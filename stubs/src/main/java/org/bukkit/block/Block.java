// Stand-in for Bukkit's Block: a view of one position of a world; its type and state live in the World.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public record Block(World world, int x, int y, int z) {
    public World getWorld() { return world; }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getZ() { return z; }

    public Material getType() { return world.type(this); }

    public void setType(Material type) { setType(type, true); }

    public void setType(Material type, boolean applyPhysics) { world.type(this, type); }

    /** A snapshot: a Skull, a Container (Crafter) or a plain BlockState, after the type. */
    public BlockState getState() {
        Material t = getType();
        if (t == Material.PLAYER_HEAD) return new Skull(this);
        if (t == Material.CRAFTER) return new Crafter(this);
        return Container.size(t) > 0 ? new Container(this) : new BlockState(this);
    }

    public Block getRelative(BlockFace face) {
        return new Block(world, x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    public Location getLocation() { return new Location(world, x, y, z); }
}
