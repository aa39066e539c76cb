/*
 * Answers PlaceholderAPI requests by lower-casing the parameter and reading live values from the
 * plugin's limit, sell, event, generator and tier services. limit, level and the player-specific
 * multiplier need a Player, so they require the OfflinePlayer to be online. placed works from the
 * UUID alone, so it also reports offline players.
 */
package io.github.dorleto.hook;

import io.github.dorleto.DorleTo;
import io.github.dorleto.text.Msg;

import java.util.Locale;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * PlaceholderAPI expansion exposing DorleTo stats under the {@code %dorleto_*%} namespace.
 *
 * <p>Available placeholders:
 * <ul>
 *   <li>{@code placed} — your gens currently placed</li>
 *   <li>{@code limit} — your gen limit (0 when offline)</li>
 *   <li>{@code multiplier} — your selling multiplier; when offline, base × global event</li>
 *   <li>{@code event_name} — active global event name, or the {@code event-none} message</li>
 *   <li>{@code event_timer} — time left as {@code MM:SS}, or {@code 00:00}</li>
 *   <li>{@code event_active} — {@code true}/{@code false}</li>
 *   <li>{@code level} — your generator level (0 when offline)</li>
 *   <li>{@code tier_count} — total loaded tiers</li>
 * </ul>
 * Returning {@code null} for an unknown placeholder lets PlaceholderAPI leave it untouched.
 */
public final class PapiExpansion extends PlaceholderExpansion {

    /**
     * Main plugin instance, the only source of every value returned here.
     */
    private final DorleTo plugin;

    public PapiExpansion(final DorleTo plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getIdentifier() {
        return "dorleto"; // %dorleto_placed%, %dorleto_multiplier%, ...
    }

    @Override
    public String getAuthor() {
        return "DorleTo";
    }

    @Override
    public String getVersion() {
        return plugin.getPluginMeta().getVersion();
    }

    @Override
    public boolean persist() {
        return true; // stay registered across PlaceholderAPI reloads
    }

    @Override
    public String onRequest(final OfflinePlayer player, final String params) {
        if (params == null) return null;
        // Locale.ROOT keeps lower-casing independent of the server locale, so "PLACED" and
        // "placed" resolve the same on every server.
        return switch (params.toLowerCase(Locale.ROOT)) {
            // A null player gives "0"; otherwise the count is looked up by UUID and needs no
            // online player.
            case "placed" -> player == null ? "0"
                    : String.valueOf(plugin.limits().placed(player.getUniqueId()));
            case "limit" -> {
                // getPlayer() is null for offline players, so the limit falls back to "0".
                final Player online = player == null ? null : player.getPlayer();
                yield online == null ? "0" : String.valueOf(plugin.limits().limit(online));
            }
            case "multiplier" -> {
                final Player online = player == null ? null : player.getPlayer();
                // Player-aware when online; otherwise fall back to the global base × event product.
                final double multiplier = online != null
                        ? plugin.sell().multiplier(online)
                        : plugin.settings().baseSellMultiplier() * plugin.events().sellMultiplier();
                // Two decimals with a dot separator: a multiplier of 1.5 prints "1.50".
                yield String.format(Locale.US, "%.2f", multiplier);
            }
            case "event_name" -> {
                final String name = plugin.events().activeName();
                // Uses the event-none message when no event name is active; either text then goes
                // through Msg.strip.
                yield Msg.strip(name != null ? name : plugin.msg().raw("event-none"));
            }
            case "event_timer" -> {
                final long left = plugin.events().secondsLeft();
                // Negative seconds mean no running timer. Otherwise 125 seconds gives 125 / 60 = 2
                // and 125 % 60 = 5, printed "02:05". Minutes have no cap, so 6000 seconds prints
                // "100:00".
                yield left < 0 ? "00:00" : String.format(Locale.ROOT, "%02d:%02d", left / 60, left % 60);
            }
            case "event_active" -> String.valueOf(plugin.events().isActive());
            case "level" -> {
                final Player online = player == null ? null : player.getPlayer();
                yield online == null ? "0"
                        : String.valueOf(plugin.generators().level(online));
            }
            case "tier_count" -> String.valueOf(plugin.tiers().all().size());
            default -> null; // unknown placeholder — leave as-is
        };
    }
}
