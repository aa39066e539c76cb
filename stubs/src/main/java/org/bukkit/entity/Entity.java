// Stand-in for Bukkit's Entity: an id, a place, tags, and whether it was removed or is saved with its chunk.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public abstract class Entity {
    private final UUID id;
    private final Set<String> tags = new HashSet<>();
    private Location location;
    private boolean dead;
    private boolean persistent = true;

    protected Entity() { this(UUID.randomUUID()); }

    protected Entity(UUID id) { this.id = id; }

    public UUID getUniqueId() { return id; }

    public Location getLocation() { return location.clone(); }

    public World getWorld() { return location.getWorld(); }

    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }

    public void remove() { dead = true; }

    public boolean isValid() { return !dead; }

    public boolean isDead() { return dead; }

    public Set<String> getScoreboardTags() { return tags; }

    public boolean addScoreboardTag(String tag) { return tags.add(tag); }

    public boolean isPersistent() { return persistent; }

    public void setPersistent(boolean persistent) { this.persistent = persistent; }

    /** The stand-in has no physics, so a velocity changes nothing. */
    public void setVelocity(Vector velocity) { }
}
