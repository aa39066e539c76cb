/*
 * Describes one generator tier as plain data, plus the loot-table math used when it produces. pick
 * turns a uniform roll into one weighted Drop, averageValue gives the expected worth per roll, and
 * drop(id) resolves a stored drop id back to its entry. Every fallback goes through drop(), which
 * assumes the drops list is non-empty; TierRegistry only builds tiers that have at least one drop.
 */
package io.github.dorleto.config;

import java.util.List;

import org.bukkit.Material;

/**
 * One generator type, defined entirely by data. A tier produces one or more {@link Drop}s: they form
 * a weighted loot table, with the value written per item in {@code value:} and the weight in
 * {@code chance:}.
 *
 * <p>A tier with a single drop behaves exactly as a classic single-output generator: every roll picks
 * it. The shorthand {@code drop:} block is sugar for a one-entry {@code drops:} list.
 *
 * @param next      id of the tier this one upgrades into, or {@code null} at the end of the chain
 * @param look      optional cosmetic: a player skull texture, custom-model-data or a custom item
 */
public record Tier(
        String id,
        int order,
        Material block,
        String name,
        List<String> lore,
        int intervalSeconds,
        List<Drop> drops,
        double buyPrice,
        double upgradeCost,
        String next,
        Look look,
        int requiredLevel,
        double repairCost
) {
    /**
     * One possible output of a tier.
     *
     * @param id     key of the entry in the {@code drops:} map; blank for a single {@code drop:}
     * @param chance relative weight in the loot table (any positive number, not a percent)
     * @param value  worth of this item
     */
    public record Drop(String id, Material material, String name, List<String> lore, int amount,
                       double value, Look look, double chance) {
    }

    /** The common case: the first and usually only drop. */
    public Drop drop() {
        // Throws if drops is empty.
        return drops.get(0);
    }

    /** The drop with this id, or the first drop when the id is unknown. */
    public Drop drop(String dropId) {
        // Linear scan in list order. A null or unknown id matches nothing and falls through to the
        // first drop.
        for (Drop d : drops) if (d.id().equals(dropId)) return d;
        return drop();
    }

    /** Picks a drop from the weighted loot table; {@code roll} is a value in [0,1). */
    public Drop pick(double roll) {
        double total = 0;
        for (Drop d : drops) total += d.chance();
        // Scales the roll onto the summed weights. With chances 3 and 1, a roll of 0.5 gives left
        // 2; subtracting 3 goes negative, so the first drop wins. A roll of 0.8 gives 3.2, then
        // 0.2, then -0.8, so the second drop wins.
        double left = roll * total;
        for (Drop d : drops) {
            left -= d.chance();
            if (left < 0) return d;
        }
        // Reached only when left never goes negative, for example when every chance is zero or the
        // roll is 1 or more.
        return drop();
    }

    /** Chance-weighted average worth of the drops. */
    public double averageValue() {
        double total = 0, sum = 0;
        for (Drop d : drops) {
            total += d.chance();
            sum += d.chance() * d.value();
        }
        // Values 10 and 50 with chances 3 and 1 give (30 + 50) / 4 = 20. A zero total avoids
        // dividing by zero and uses the first drop's value.
        return total <= 0 ? drop().value() : sum / total;
    }

    /** {@code true} if this tier has a buy price, i.e. can be bought from the shop. */
    public boolean buyable() {
        // A negative price, which the registry defaults to -1, means the tier is not for sale. A
        // price of 0 is buyable for free.
        return buyPrice >= 0;
    }

    /** {@code true} if this tier has a tier to upgrade into. */
    public boolean upgradable() {
        return next != null;
    }
}
