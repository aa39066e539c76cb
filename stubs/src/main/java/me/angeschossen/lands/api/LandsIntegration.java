/* Stand-in for Lands' LandsIntegration: the one world is managed; players who have joined have Lands data. */
package me.angeschossen.lands.api;

import java.util.UUID;
import me.angeschossen.lands.api.land.LandWorld;
import me.angeschossen.lands.api.player.LandPlayer;
import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;

/**
 * Every call returns a fresh integration and ignores the plugin passed to of.
 */
public final class LandsIntegration {
    private static final LandWorld WORLD = new LandWorld();

    public static LandsIntegration of(Plugin plugin) {
        return new LandsIntegration();
    }

    /**
     * Any world gets the one shared LandWorld, where Lands returns null for worlds it does not
     * manage.
     */
    public LandWorld getWorld(World world) {
        return WORLD;
    }

    public LandPlayer getLandPlayer(UUID player) {
        return Bukkit.getServer().allPlayers().stream().anyMatch(p -> p.getUniqueId().equals(player)
                && (p.isOnline() || p.hasPlayedBefore()))
                ? new LandPlayer(player) : null;
    }
}
