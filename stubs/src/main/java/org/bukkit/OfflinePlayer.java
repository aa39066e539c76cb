// Stand-in for Bukkit's OfflinePlayer: a known player, online or not.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    UUID getUniqueId();

    String getName();

    /** The online player, or null. */
    Player getPlayer();
}
