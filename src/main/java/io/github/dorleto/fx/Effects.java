/*
 * Plays configured sound and particle feedback for the plugin's actions. load reads one subsection
 * per Action, checks and clamps each value, and stores an Entry only when it has something to
 * play. at plays it through the world at a location for everyone nearby, while to plays it only
 * for one player, one block above their location. Each load replaces all entries, and an action
 * with no entry makes at and to do nothing.
 */
package io.github.dorleto.fx;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public final class Effects {

    public enum Action {
        PLACE, PICKUP, UPGRADE, PRODUCE, SELL
    }

    private record Entry(String sound, float volume, float pitch,
                         Particle particle, int count, double spread) {
    }

    private final Map<Action, Entry> entries = new EnumMap<>(Action.class);

    public void load(ConfigurationSection section, Consumer<String> warn) {
        entries.clear();
        // A missing or disabled section leaves the map empty, which turns every effect off.
        if (section == null || !section.getBoolean("enabled", true)) {
            return;
        }
        // Warnings are dropped when no consumer is given.
        Consumer<String> log = warn != null ? warn : msg -> {
        };
        for (Action action : Action.values()) {
            String key = action.name().toLowerCase(Locale.ROOT);
            ConfigurationSection sub = section.getConfigurationSection(key);
            if (sub == null) continue;

            String sound = parseSound(key, sub.getString("sound"), log);
            // Floored at 0 with no upper cap; a non-finite value falls back to 1.0.
            float volume = (float) clampMin(sub.getDouble("volume", 1.0), 0D, 1D);
            // Kept in 0.5..2.0: 3.0 becomes 2.0, and NaN becomes 1.0.
            float pitch = (float) clampRange(sub.getDouble("pitch", 1.0), 0.5D, 2.0D, 1D);
            Particle particle = parseParticle(key, sub.getString("particle"), log);
            int count = Math.max(0, Math.min(200, sub.getInt("count", 10)));
            // Floored at 0; a non-finite value falls back to 0.3.
            double spread = clampMin(sub.getDouble("spread", 0.3), 0D, 0.3D);

            // Skips an action that would play neither a sound nor any particles.
            if (sound == null && (particle == null || count <= 0)) continue;
            entries.put(action, new Entry(sound, volume, pitch, particle, count, spread));
        }
    }

    public void at(Action action, Location location) {
        if (action == null || location == null) return;
        World world = location.getWorld();
        if (world == null) return;
        Entry entry = entries.get(action);
        if (entry == null) return;
        if (entry.sound() != null) {
            world.playSound(location, entry.sound(), entry.volume(), entry.pitch());
        }
        if (entry.particle() != null && entry.count() > 0) {
            double s = entry.spread();
            // The spread is used as the offset on all three axes, with the extra value set to 0.
            world.spawnParticle(entry.particle(), location, entry.count(),
                    s, s, s, 0);
        }
    }

    public void to(Action action, Player player) {
        if (action == null || player == null) return;
        Entry entry = entries.get(action);
        if (entry == null) return;
        Location loc = player.getLocation().add(0D, 1D, 0D);
        if (entry.sound() != null) {
            // Player-side calls make the sound and particles visible only to this player.
            player.playSound(loc, entry.sound(), entry.volume(), entry.pitch());
        }
        if (entry.particle() != null && entry.count() > 0) {
            double s = entry.spread();
            player.spawnParticle(entry.particle(), loc, entry.count(),
                    s, s, s, 0);
        }
    }

    private static String parseSound(String key, String raw, Consumer<String> warn) {
        if (raw == null || raw.isBlank()) return null;
        String trimmed = raw.trim();
        // Only the key's format is checked here, not whether the sound exists.
        if (NamespacedKey.fromString(trimmed) == null) {
            warn.accept("effects." + key + ": invalid sound key '" + raw + "', sound disabled.");
            return null;
        }
        return trimmed;
    }

    private static Particle parseParticle(String key, String raw, Consumer<String> warn) {
        if (raw == null || raw.isBlank()) return null;
        String name = raw.trim().toUpperCase(Locale.ROOT);
        Particle particle = particleByName(name);
        if (particle == null) {
            warn.accept("effects." + key + ": unknown particle '" + raw + "', particles disabled.");
            return null;
        }
        // Particles that need extra data are refused because at and to never pass any.
        if (particle.getDataType() != Void.class) {
            warn.accept("effects." + key + ": particle '" + name
                    + "' requires extra data and is not supported, particles disabled.");
            return null;
        }
        return particle;
    }

    // Particle names that differ between server versions, checked in both directions
    private static final String[][] RENAMED = {
            {"HAPPY_VILLAGER", "VILLAGER_HAPPY"},
            {"ANGRY_VILLAGER", "VILLAGER_ANGRY"},
            {"TOTEM_OF_UNDYING", "TOTEM"},
            {"POOF", "EXPLOSION_NORMAL"},
            {"WITCH", "SPELL_WITCH"},
            {"ENCHANT", "ENCHANTMENT_TABLE"},
            {"FIREWORK", "FIREWORKS_SPARK"},
            {"SMOKE", "SMOKE_NORMAL"},
            {"LARGE_SMOKE", "SMOKE_LARGE"},
            {"ENCHANTED_HIT", "CRIT_MAGIC"},
            {"SPLASH", "WATER_SPLASH"}
    };

    /**
     * Tries the exact name, then the name paired with it in RENAMED in either direction, stopping
     * at the first pair that contains it: VILLAGER_HAPPY falls back to a lookup of HAPPY_VILLAGER.
     */
    private static Particle particleByName(String name) {
        Particle direct = lookup(name);
        if (direct != null) return direct;
        for (String[] pair : RENAMED) {
            if (pair[0].equals(name)) return lookup(pair[1]);
            if (pair[1].equals(name)) return lookup(pair[0]);
        }
        return null;
    }

    private static Particle lookup(String name) {
        try {
            return Particle.valueOf(name);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    /**
     * Non-finite values give the fallback; others are raised to at least min.
     */
    private static double clampMin(double value, double min, double fallback) {
        if (!Double.isFinite(value)) return fallback;
        return Math.max(min, value);
    }

    private static double clampRange(double value, double min, double max, double fallback) {
        if (!Double.isFinite(value)) return fallback;
        return Math.max(min, Math.min(max, value));
    }
}
