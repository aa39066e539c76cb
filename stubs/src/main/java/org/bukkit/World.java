// Stand-in for Bukkit's World: block types and block states in maps, chunks loaded unless unloaded, and the entities.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    private final Map<Block, Material> types = new HashMap<>();
    /** A skull's PlayerProfile or a container's Inventory, dropped when the block's type changes. */
    private final Map<Block, Object> states = new HashMap<>();
    private final Set<Chunk> unloaded = new HashSet<>();
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

    public Chunk getChunkAt(int x, int z) { return new Chunk(this, x, z); }

    public boolean isChunkLoaded(int x, int z) { return !unloaded.contains(getChunkAt(x, z)); }

    /** Stand-in: loads or unloads a chunk and fires its event; unloading then removes its non-persistent entities. */
    public void setChunkLoaded(Chunk c, boolean load) {
        if (c.isLoaded() == load) return;
        if (load) unloaded.remove(c);
        Bukkit.getPluginManager().callEvent(load ? new ChunkLoadEvent(c) : new ChunkUnloadEvent(c));
        if (load) return;
        unloaded.add(c);
        for (Entity e : c.getEntities()) if (!e.isPersistent()) e.remove();
    }

    /** Stand-in: the type stored for a block. */
    public Material type(Block b) { return types.getOrDefault(b, Material.AIR); }

    /** Stand-in: sets a block's type; a new type drops the old state. */
    public void type(Block b, Material m) {
        if (type(b) != m) states.remove(b);
        if (m == Material.AIR) types.remove(b);
        else types.put(b, m);
    }

    /** Stand-in: a block's stored state (skull profile or container inventory), or null. */
    public Object state(Block b) { return states.get(b); }

    public void state(Block b, Object state) {
        if (state == null) states.remove(b);
        else states.put(b, state);
    }

    /** The live entities, players aside. */
    public List<Entity> getEntities() {
        entities.removeIf(Entity::isDead);
        return new ArrayList<>(entities);
    }

    public <T extends Entity> Collection<T> getEntitiesByClass(Class<T> type) {
        return getEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** The entities of that type within the cube of half-side radius around the location. */
    public <T extends Entity> Collection<T> getNearbyEntitiesByType(Class<T> type, Location at, double radius) {
        return getEntitiesByClass(type).stream().filter(e -> {
            Location l = e.getLocation();
            return Math.abs(l.getX() - at.getX()) <= radius && Math.abs(l.getY() - at.getY()) <= radius
                    && Math.abs(l.getZ() - at.getZ()) <= radius;
        }).toList();
    }

    /** Creates the entity (Item or TextDisplay), lets the function set it up, then adds it to the world. */
    public <T extends Entity> T spawn(Location at, Class<T> type, Consumer<? super T> function) {
        T e;
        try {
            e = type.getConstructor().newInstance();
        } catch (ReflectiveOperationException x) {
            throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), x);
        }
        e.teleport(at);
        if (function != null) function.accept(e);
        entities.add(e);
        return e;
    }

    public Item dropItem(Location at, ItemStack item) { return spawn(at, Item.class, i -> i.setItemStack(item)); }

    public Item dropItemNaturally(Location at, ItemStack item) { return dropItem(at, item); }

    public void playSound(Location at, String sound, float volume, float pitch) {
        Bukkit.getServer().print("[sound] " + sound + " at " + at);
    }

    public void spawnParticle(Particle particle, Location at, int count, double dx, double dy, double dz, double extra) {
        Bukkit.getServer().print("[particle] " + particle + " x" + count + " at " + at);
    }
}
