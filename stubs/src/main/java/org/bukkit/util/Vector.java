// Stand-in for Bukkit's Vector: a velocity.
package org.bukkit.util;

public record Vector(double x, double y, double z) {
    public Vector() { this(0, 0, 0); }
}
