/*
 * Keeps every placed generator in a position map, plus two derived indexes, by owner and by chunk,
 * and a lazily filled per-player data map. add and remove keep both indexes consistent and set the
 * dirty flag. Saving takes two steps. snapshot builds the JSON string and clears dirty, then write
 * puts that string on disk, so the file I/O can run apart from the code that builds the snapshot.
 * load replaces all in-memory state with the file's contents.
 */
package io.github.dorleto.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * In-memory state for every placed generator and per-player data.
 *
 * <p>All changes to placed generators go through {@link #add(Generator)} and {@link #remove(BlockPos)};
 * both maintain the owner and chunk indexes.
 *
 * <p>Persistence is split: {@link #snapshot()} serializes the state into a JSON string, and
 * {@link #write(String)} does the file I/O.
 */
public final class GeneratorStore {
    /**
     * Besides printing, this maps PlayerData's public fields to and from JSON.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Written into every snapshot; load does not read it.
     */
    private static final int FORMAT = 1;

    /** Chunk coordinate key for the spatial index. */
    private record ChunkKey(String world, int x, int z) {
        static ChunkKey of(BlockPos p) {
            return new ChunkKey(p.world(), p.chunkX(), p.chunkZ());
        }
    }

    private final Path file;
    private final Map<BlockPos, Generator> generators = new HashMap<>();
    /** Owner index, kept in step by {@link #add(Generator)} and {@link #remove(BlockPos)}. */
    private final Map<UUID, Set<BlockPos>> byOwner = new HashMap<>();
    private final Map<UUID, PlayerData> players = new HashMap<>();
    private final Map<ChunkKey, Set<BlockPos>> byChunk = new HashMap<>();
    /**
     * Set by every add, remove and markDirty. Cleared by load and by snapshot.
     */
    private boolean dirty;

    public GeneratorStore(Path file) {
        this.file = file;
    }

    public Generator get(BlockPos pos) {
        return generators.get(pos);
    }

    public Collection<Generator> all() {
        return Collections.unmodifiableCollection(generators.values());
    }

    /** All of one owner's generators. */
    public List<Generator> byOwner(UUID owner) {
        // Positions missing from the main map are skipped, so the result only holds live
        // generators.
        Set<BlockPos> set = byOwner.get(owner);
        if (set == null) return List.of();
        List<Generator> out = new ArrayList<>(set.size());
        for (BlockPos p : set) {
            Generator g = generators.get(p);
            if (g != null) out.add(g);
        }
        return out;
    }

    /** The stored generators inside one chunk. */
    public List<Generator> inChunk(String world, int chunkX, int chunkZ) {
        Set<BlockPos> set = byChunk.get(new ChunkKey(world, chunkX, chunkZ));
        if (set == null) return List.of();
        List<Generator> out = new ArrayList<>(set.size());
        for (BlockPos p : set) {
            Generator g = generators.get(p);
            if (g != null) out.add(g);
        }
        return out;
    }

    /** Total placed generators for an owner, counting stacked amounts. */
    public int count(UUID owner) {
        int total = 0;
        // Sums stacked amounts, so one entry of amount 5 plus one single generator counts 6.
        for (BlockPos p : byOwner.getOrDefault(owner, Set.of())) {
            Generator g = generators.get(p);
            if (g != null) total += g.amount();
        }
        return total;
    }

    /** Owners with at least one generator. */
    public Set<UUID> owners() {
        // A read-only view of the live key set. It reflects later adds and removes.
        return Collections.unmodifiableSet(byOwner.keySet());
    }

    public PlayerData player(UUID id) {
        // Creates and stores an empty PlayerData on first access without marking dirty. snapshot
        // leaves such all-default entries out of the file.
        return players.computeIfAbsent(id, k -> new PlayerData());
    }

    /** Adds (or replaces) a generator and marks state dirty. */
    public void add(Generator g) {
        Generator old = generators.put(g.pos(), g);
        // Replacing an occupied position first unindexes the old generator, so a previous owner's
        // set does not keep the position.
        if (old != null) unindex(old);
        // Insertion-ordered sets make byOwner and inChunk list positions in the order they were
        // added.
        byOwner.computeIfAbsent(g.owner(), k -> new LinkedHashSet<>()).add(g.pos());
        byChunk.computeIfAbsent(ChunkKey.of(g.pos()), k -> new LinkedHashSet<>()).add(g.pos());
        dirty = true;
    }

    /** Removes and returns a generator, also dropping its owner and chunk index entries. */
    public Generator remove(BlockPos pos) {
        Generator g = generators.remove(pos);
        if (g != null) {
            unindex(g);
            dirty = true;
        }
        return g;
    }

    /** Removes {@code g} from both indexes; the generator map itself is the caller's business. */
    private void unindex(Generator g) {
        Set<BlockPos> set = byOwner.get(g.owner());
        if (set != null) {
            set.remove(g.pos());
            // Empty sets are removed so that owners() only lists owners who still have generators.
            if (set.isEmpty()) byOwner.remove(g.owner());
        }
        ChunkKey ck = ChunkKey.of(g.pos());
        Set<BlockPos> inChunk = byChunk.get(ck);
        if (inChunk != null) {
            inChunk.remove(g.pos());
            if (inChunk.isEmpty()) byChunk.remove(ck);
        }
    }

    public void markDirty() {
        dirty = true;
    }

    public boolean dirty() {
        return dirty;
    }

    /** Loads state from disk. Tolerates a missing file and skips corrupt entries with a warning. */
    public void load(Consumer<String> warn) throws IOException {
        // Clears before the existence check, so a missing file leaves an empty store.
        generators.clear();
        byOwner.clear();
        byChunk.clear();
        players.clear();
        if (!Files.exists(file)) return;

        JsonObject root;
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            // Malformed JSON or a non-object root throws a runtime exception out of load; only
            // individual entries are skipped.
            root = JsonParser.parseReader(r).getAsJsonObject();
        }

        JsonArray gens = root.has("generators") ? root.getAsJsonArray("generators") : new JsonArray();
        for (JsonElement e : gens) {
            try {
                JsonObject o = e.getAsJsonObject();
                BlockPos pos = new BlockPos(
                        o.get("world").getAsString(),
                        o.get("x").getAsInt(),
                        o.get("y").getAsInt(),
                        o.get("z").getAsInt()
                );
                Generator g = new Generator(
                        pos,
                        UUID.fromString(o.get("owner").getAsString()),
                        o.get("tier").getAsString(),
                        o.has("placedAt") ? o.get("placedAt").getAsLong() : 0
                );
                // Missing optional fields default to amount 1, placedAt 0 and not corrupted.
                g.amount(o.has("amount") ? o.get("amount").getAsInt() : 1);
                g.corrupted(o.has("corrupted") && o.get("corrupted").getAsBoolean());
                // add sets dirty, which is reset once loading ends.
                add(g);
            } catch (RuntimeException ex) {
                warn.accept("Skipped a broken generator entry: " + e);
            }
        }

        JsonObject ps = root.has("players") ? root.getAsJsonObject("players") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : ps.entrySet()) {
            try {
                players.put(UUID.fromString(e.getKey()), GSON.fromJson(e.getValue(), PlayerData.class));
            } catch (RuntimeException ex) {
                warn.accept("Skipped broken player data for " + e.getKey());
            }
        }
        // The in-memory state now matches the file, so nothing is pending.
        dirty = false;
    }

    /** Serializes current state to a JSON string. Call on the main thread for consistency. */
    public String snapshot() {
        JsonObject root = new JsonObject();
        root.addProperty("format", FORMAT);

        JsonArray gens = new JsonArray();
        for (Generator g : generators.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("world", g.pos().world());
            o.addProperty("x", g.pos().x());
            o.addProperty("y", g.pos().y());
            o.addProperty("z", g.pos().z());
            o.addProperty("owner", g.owner().toString());
            o.addProperty("tier", g.tierId());
            o.addProperty("placedAt", g.placedAt());
            o.addProperty("amount", g.amount());
            // Written only when true; load reads its absence as false.
            if (g.corrupted()) o.addProperty("corrupted", true);
            gens.add(o);
        }
        root.add("generators", gens);

        JsonObject ps = new JsonObject();
        for (Map.Entry<UUID, PlayerData> e : players.entrySet()) {
            // Players whose data is all defaults are omitted. player() recreates them on demand.
            if (!e.getValue().isEmpty()) ps.add(e.getKey().toString(), GSON.toJsonTree(e.getValue()));
        }
        root.add("players", ps);

        // Cleared at snapshot time, so changes made after this call set it again and go into the
        // next snapshot.
        dirty = false;
        return GSON.toJson(root);
    }

    /** Writes a snapshot through a temp file and a move, atomic where the file system supports it. */
    public synchronized void write(String json) throws IOException {
        Files.createDirectories(file.getParent());
        // The temp file sits beside the target, so the move stays on one file system.
        Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        try (Writer w = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) {
            w.write(json);
        }
        try {
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException atomicFailed) {
            // When the file system refuses an atomic move, a plain replacing move is used instead.
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
