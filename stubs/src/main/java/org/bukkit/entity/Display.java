// Stand-in for Bukkit's Display: an entity that only shows something; how it faces the viewer is not kept.
package org.bukkit.entity;

public abstract class Display extends Entity {
    public enum Billboard { FIXED, VERTICAL, HORIZONTAL, CENTER }

    public void setBillboard(Billboard billboard) { }
}
