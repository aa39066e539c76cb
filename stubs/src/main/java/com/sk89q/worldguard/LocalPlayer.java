/* Stand-in for WorldGuard's LocalPlayer: a wrapped Bukkit player. */
package com.sk89q.worldguard;

import java.util.UUID;
import org.bukkit.entity.Player;

public final class LocalPlayer {
    private final Player player;

    /**
     * Built straight from a Bukkit player here, whereas WorldGuard's LocalPlayer cannot be
     * constructed and comes from WorldGuardPlugin.wrapPlayer.
     */
    public LocalPlayer(Player player) {
        this.player = player;
    }

    public UUID getUniqueId() {
        return player.getUniqueId();
    }

    public boolean hasPermission(String node) {
        return player.hasPermission(node);
    }
}
