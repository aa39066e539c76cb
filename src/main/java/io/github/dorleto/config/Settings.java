/*
 * Turns the loaded Bukkit configuration into one immutable record of typed values. Each key is
 * read with a default, and numbers are clamped into fixed ranges so callers never see out-of-range
 * input. Settings.from is the only builder here. worldDisabled then checks a world against the
 * lower-cased world set built during that parse.
 */
package io.github.dorleto.config;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

/** Typed, validated view of the main config.yml so the rest of the plugin never deals with raw types. */
public record Settings(
        String language,
        int autosaveMinutes,
        Set<String> disabledWorlds,
        int ownerRadius,
        boolean workOffline,
        double dropOffsetY,
        int maxGroundDrops,
        int baseLimit,
        boolean sneakToPickup,
        boolean sneakToUpgrade,
        boolean hologramEnabled,
        double hologramHeight,
        List<String> hologramLines,
        double baseSellMultiplier,
        boolean protectExplosions,
        boolean protectPistons,
        boolean blockCrafting,
        boolean blockSmelting,
        boolean blockUsing,
        String shopTitle,
        int shopRows,
        String upgradeTitle,
        ConfigurationSection events,
        boolean starterEnabled,
        String starterTier,
        int starterAmount,
        ConfigurationSection effects,
        boolean stackingEnabled,
        int stackMaxSize,
        boolean membersUpgrade,
        boolean membersPickup,
        boolean removeOnIslandDelete,
        boolean levelsEnabled,
        boolean levelsFromVanilla,
        boolean corruptionEnabled,
        int corruptionMinutes,
        double corruptionChance,
        double repairCost,
        boolean shopGuiPrices
) {
    public static Settings from(FileConfiguration c) {
        // Names are lower-cased with Locale.ROOT here and in worldDisabled, so "World_Nether" in
        // the list matches a world reported as "world_nether". Entries that differ only in case
        // collapse into one.
        Set<String> worlds = new HashSet<>();
        for (String w : c.getStringList("disabled-worlds")) worlds.add(w.toLowerCase(Locale.ROOT));

        // Arguments must follow the record's component order exactly. The clamps keep values in
        // range: shop.rows of 9 becomes 6 and 0 becomes 2, starter.amount is held to 1..64,
        // stacking.max-size to 1..1000, and corruption.chance to 0..100, a percent and not a
        // fraction. A negative limits.base becomes 0. Two flags come from strings.
        // levelsFromVanilla is true for any provider except "command", in any case. shopGuiPrices
        // is true only for "shopguiplus". The events section is passed through raw and is null
        // when absent.
        return new Settings(
                c.getString("language", "en"),
                Math.max(1, c.getInt("autosave-minutes", 5)),
                worlds,
                c.getInt("production.owner-radius", 64),
                c.getBoolean("production.work-offline", false),
                c.getDouble("production.drop-offset-y", 1.0),
                Math.max(1, c.getInt("production.max-ground-drops", 64)),
                Math.max(0, c.getInt("limits.base", 10)),
                c.getBoolean("pickup.sneak-to-pickup", true),
                c.getBoolean("pickup.sneak-to-upgrade", true),
                c.getBoolean("hologram.enabled", true),
                c.getDouble("hologram.height", 1.6),
                c.getStringList("hologram.lines"),
                Math.max(0.0, c.getDouble("sell.base-multiplier", 1.0)),
                c.getBoolean("protection.explosions", true),
                c.getBoolean("protection.pistons", true),
                c.getBoolean("protection.block-crafting", true),
                c.getBoolean("protection.block-smelting", true),
                c.getBoolean("protection.block-using", true),
                c.getString("shop.title", "Generator Shop"),
                Math.min(6, Math.max(2, c.getInt("shop.rows", 6))),
                c.getString("upgrade-menu.title", "Upgrade generator"),
                c.getConfigurationSection("events"),
                c.getBoolean("starter.enabled", true),
                c.getString("starter.tier", "wheat"),
                Math.min(64, Math.max(1, c.getInt("starter.amount", 1))),
                // When config.yml has no effects block, fall back to the defaults' effects section.
                c.isSet("effects") || c.getDefaults() == null ? c.getConfigurationSection("effects")
                        : c.getDefaults().getConfigurationSection("effects"),
                c.getBoolean("stacking.enabled", true),
                Math.min(1000, Math.max(1, c.getInt("stacking.max-size", 64))),
                c.getBoolean("skyblock.members-can-upgrade", true),
                c.getBoolean("skyblock.members-can-pickup", false),
                c.getBoolean("skyblock.remove-on-island-delete", true),
                c.getBoolean("levels.enabled", false),
                !c.getString("levels.provider", "vanilla").equalsIgnoreCase("command"),
                c.getBoolean("corruption.enabled", false),
                Math.max(1, c.getInt("corruption.check-minutes", 10)),
                Math.min(100, Math.max(0, c.getDouble("corruption.chance", 5))),
                Math.max(0, c.getDouble("corruption.repair-cost", 100)),
                c.getString("sell.price-provider", "builtin").equalsIgnoreCase("shopguiplus")
        );
    }

    /**
     * Expects a non-null world name. The match ignores case because both sides are lower-cased
     * with the same locale.
     */
    public boolean worldDisabled(String world) {
        return disabledWorlds.contains(world.toLowerCase(Locale.ROOT));
    }
}
