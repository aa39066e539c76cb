/*
 * Decides whether a player may place another generator by comparing how many they own in the store
 * with an effective limit. The limit is either a fixed override or the larger of the configured
 * base and the highest numeric limit permission, plus individual bonus slots.
 */
package io.github.dorleto.gen;

import io.github.dorleto.DorleTo;
import io.github.dorleto.data.PlayerData;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;

/** Límite de generadores por jugador: base (config) ∨ permiso dorleto.limit.N, más ampliaciones individuales. */
public final class LimitService {

    private static final String PREFIX = "dorleto.limit.";

    private final DorleTo plugin;

    public LimitService(DorleTo plugin) {
        this.plugin = plugin;
    }

    /** Tope efectivo: el permiso más alto o la base (el que sea mayor), más/menos bonificación individual. */
    public int limit(Player p) {
        // Example: base 5, permission limit 10 and bonus -2 give 8; an override of 3 with bonus 2
        // gives 5; a negative total is clamped to 0.
        PlayerData data = plugin.store().player(p.getUniqueId());
        // Un tope exacto fija el límite y anula base/permiso; el bono se suma aparte.
        int base = data.limitOverride != null ? data.limitOverride
                : Math.max(plugin.settings().baseLimit(), permLimit(p));
        return Math.max(0, base + data.bonusSlots);
    }

    public int placed(UUID owner) {
        return plugin.store().count(owner);
    }

    /** ¿Puede ese jugador poner uno más? (dorleto.bypass.limit ignora el tope). */
    public boolean canPlace(Player p) {
        // The bypass check runs first and short-circuits, so the count and the limit are never
        // computed for those players.
        return p.hasPermission("dorleto.bypass.limit")
                || placed(p.getUniqueId()) < limit(p);
    }

    /** El nodo dorleto.limit.N permitido más alto. Lee permisos efectivos → cualquier origen funciona. */
    static int permLimit(Player p) {
        int best = 0;
        for (PermissionAttachmentInfo info : p.getEffectivePermissions()) {
            // Permissions that are explicitly negated are skipped, so a false dorleto.limit.50
            // does not raise the limit.
            if (!info.getValue()) continue;
            String perm = info.getPermission();
            if (perm.startsWith(PREFIX)) {
                try {
                    // For dorleto.limit.25 this yields 25, while a suffix such as vip fails to
                    // parse and is skipped; with no valid node the result is 0, so the base wins.
                    best = Math.max(best, Integer.parseInt(perm.substring(PREFIX.length())));
                } catch (NumberFormatException ignored) {
                    // nodo no numérico → se ignora
                }
            }
        }
        return best;
    }
}
