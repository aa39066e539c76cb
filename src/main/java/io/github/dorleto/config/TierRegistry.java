/*
 * Parses the tier sections of generators.yml into Tier records in file order. It reports problems
 * through the supplied consumer and skips any tier whose block or drops are invalid. A second pass
 * clears next links that point at tiers which were not loaded. The constructor then freezes the
 * map and builds a block-to-tier lookup, and every later lookup is read-only.
 */
package io.github.dorleto.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

/**
 * Immutable, order-stable set of {@link Tier}s loaded from {@code generators.yml}.
 */
public final class TierRegistry {

    private final Map<String, Tier> tiers;
    private final Map<Material, Tier> byBlock;

    private TierRegistry(Map<String, Tier> tiers) {
        this.tiers = Collections.unmodifiableMap(tiers);
        Map<Material, Tier> blocks = new LinkedHashMap<>();
        // When two tiers share a block material, putIfAbsent keeps the one earlier in file order.
        // byBlock never returns the later tier.
        for (Tier t : tiers.values()) blocks.putIfAbsent(t.block(), t);
        this.byBlock = blocks;
    }

    /** Parses the registry, dropping invalid entries after warning about them. */
    public static TierRegistry load(ConfigurationSection root, Consumer<String> warn) {
        Map<String, Tier> out = new LinkedHashMap<>();
        // A null root or a missing tiers section gives an empty registry rather than an exception;
        // callers can test isEmpty.
        ConfigurationSection sec = root == null ? null : root.getConfigurationSection("tiers");
        if (sec == null) {
            warn.accept("generators.yml has no 'tiers' section.");
            return new TierRegistry(out);
        }

        // Counts accepted tiers only, so skipped entries leave no gaps. Tiers a, bad and c get
        // orders 0 and 1.
        int order = 0;
        for (String id : sec.getKeys(false)) {
            ConfigurationSection t = sec.getConfigurationSection(id);
            // Keys holding a scalar instead of a section are skipped without a warning.
            if (t == null) continue;

            Look look = look(t, "block", "Tier '" + id + "'", warn);
            // A head-texture always wins over a material: the block has to be a PLAYER_HEAD.
            Material block = look.headTexture() != null ? Material.PLAYER_HEAD : material(t.getString("block"));
            // PLAYER_HEAD is not solid, so it is allowed explicitly. Every other non-solid or
            // non-block material is rejected.
            if (block == null || !block.isBlock() || (!block.isSolid() && block != Material.PLAYER_HEAD)) {
                warn.accept("Tier '" + id + "': 'block' must be a solid block, skipped.");
                continue;
            }
            List<Tier.Drop> drops = drops(t, "Tier '" + id + "'", warn);
            if (drops.isEmpty()) {
                warn.accept("Tier '" + id + "': needs a 'drop' (or 'drops') with an item material, skipped.");
                continue;
            }

            String next = t.getString("next");
            // buy-price and repair-cost default to -1 and are not clamped, so a negative value
            // stays meaningful downstream. A blank next is stored as null, the end of the chain.
            out.put(id, new Tier(
                    id,
                    order++,
                    block,
                    t.getString("name", id),
                    t.getStringList("lore"),
                    Math.max(1, t.getInt("interval", 5)),
                    drops,
                    t.getDouble("buy-price", -1),
                    Math.max(0, t.getDouble("upgrade-cost", 0)),
                    next == null || next.isBlank() ? null : next,
                    look,
                    Math.max(0, t.getInt("required-level", 0)),
                    t.getDouble("repair-cost", -1)
            ));
        }

        // Second pass: anything pointing at a tier that does not exist upgrades nowhere instead of crashing.
        Map<String, Tier> checked = new LinkedHashMap<>();
        // Checks against out, which holds only accepted tiers. A next that names a tier skipped
        // above is therefore disabled too. Records are immutable, so the tier is rebuilt with next
        // set to null.
        for (Tier t : out.values()) {
            if (t.next() != null && !out.containsKey(t.next())) {
                warn.accept("Tier '" + t.id() + "': next tier '" + t.next() + "' does not exist; upgrades disabled.");
                t = new Tier(t.id(), t.order(), t.block(), t.name(), t.lore(), t.intervalSeconds(), t.drops(),
                        t.buyPrice(), t.upgradeCost(), null, t.look(), t.requiredLevel(), t.repairCost());
            }
            checked.put(t.id(), t);
        }
        return new TierRegistry(checked);
    }

    /** The tier's loot table: a single {@code drop:} block or a weighted {@code drops:} map. */
    private static List<Tier.Drop> drops(ConfigurationSection tier, String where, Consumer<String> warn) {
        List<Tier.Drop> out = new ArrayList<>();

        // When a drops map exists, any single drop block is ignored entirely.
        ConfigurationSection many = tier.getConfigurationSection("drops");
        if (many == null) {
            // The single drop gets the id "". Its chance is not checked, so a zero chance still
            // keeps it; pick falls back to it anyway.
            Tier.Drop single = drop("", tier.getConfigurationSection("drop"), where + " drop", warn);
            if (single != null) out.add(single);
            return out;
        }
        for (String id : many.getKeys(false)) {
            Tier.Drop d = drop(id, many.getConfigurationSection(id), where + " drop '" + id + "'", warn);
            // A zero-chance entry could never be picked, so it is rejected. Missing and
            // zero-chance entries share one warning.
            if (d != null && d.chance() > 0) out.add(d);
            else warn.accept(where + " drop '" + id + "': needs an item material and a chance above 0, ignored.");
        }
        return out;
    }

    /** Reads one drop block; {@code null} when the section or a valid item material is missing. */
    private static Tier.Drop drop(String id, ConfigurationSection d, String where, Consumer<String> warn) {
        if (d == null) return null;

        Look look = look(d, "item", where, warn);
        // A valid head texture forces PLAYER_HEAD, whatever material says.
        Material material = look.headTexture() != null ? Material.PLAYER_HEAD : material(d.getString("material"));
        // Unknown names, materials with no item form and air all make the drop invalid.
        if (material == null || !material.isItem() || material.isAir()) return null;

        // amount is at least 1, while value and chance are never negative.
        return new Tier.Drop(
                id,
                material,
                d.getString("name", ""),
                d.getStringList("lore"),
                Math.max(1, d.getInt("amount", 1)),
                Math.max(0, d.getDouble("value", 0)),
                look,
                Math.max(0, d.getDouble("chance", 1))
        );
    }

    /** Reads the cosmetic look (head texture, custom model data, custom item) from a section. */
    private static Look look(ConfigurationSection s, String kind, String where, Consumer<String> warn) {
        String raw = s.getString("head-texture");
        String texture = Look.texture(raw);
        // Warns only when a non-blank value was written but Look.texture rejected it. An absent or
        // blank key stays silent.
        if (texture == null && raw != null && !raw.isBlank()) {
            warn.accept(where + ": 'head-texture' is not a valid base64 texture value, ignored.");
        }
        String custom = null;
        // Providers are checked in this fixed order, and the first non-blank key wins. It is
        // stored trimmed as "provider:value", so nexo-block " ruby " becomes "nexo:ruby". kind is
        // "block" for tiers and "item" for drops.
        for (String provider : new String[]{"nexo", "itemsadder", "oraxen"}) {
            String value = s.getString(provider + "-" + kind);
            if (value != null && !value.isBlank()) {
                custom = provider + ":" + value.trim();
                break;
            }
        }
        return new Look(
                texture,
                s.isInt("custom-model-data") ? s.getInt("custom-model-data") : null,
                custom
        );
    }

    /** Parses a material name, tolerating whitespace and case; {@code null} when unknown. */
    private static Material material(String name) {
        return name == null ? null : Material.matchMaterial(name.trim().toUpperCase(Locale.ROOT));
    }

    public Tier get(String id) {
        return id == null ? null : tiers.get(id);
    }

    public Tier next(Tier tier) {
        // Returns null for a null tier or at the end of the chain, because get(null) returns null.
        return tier == null ? null : get(tier.next());
    }

    public Collection<Tier> all() {
        return tiers.values();
    }

    public List<String> ids() {
        // A fresh copy, so callers may change it without touching the registry.
        return new ArrayList<>(tiers.keySet());
    }

    public Tier byBlock(Material m) {
        return byBlock.get(m);
    }

    public boolean isEmpty() {
        return tiers.isEmpty();
    }
}
