/* Stand-in for WorldEdit's Location: a position in a world (the stand-in has one world, so only x and z are kept). */
package com.sk89q.worldedit.util;

import com.sk89q.worldedit.world.World;

public final class Location {
    private final double x, z;

    public Location(World world, double x, double y, double z) {
        this.x = x;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getZ() {
        return z;
    }
}
