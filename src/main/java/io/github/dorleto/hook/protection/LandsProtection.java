/*
 * Decides build rights from Lands. Worlds that Lands does not manage are open. Known Lands players
 * need the BLOCK_PLACE role flag, and anyone without Lands player data may build only outside
 * claimed areas.
 */
package io.github.dorleto.hook.protection;

import me.angeschossen.lands.api.LandsIntegration;
import me.angeschossen.lands.api.flags.type.Flags;
import me.angeschossen.lands.api.land.LandWorld;
import me.angeschossen.lands.api.player.LandPlayer;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class LandsProtection implements Protection {

    /**
     * Integration handle obtained once in the constructor for the given plugin and reused for
     * every check.
     */
    private final LandsIntegration lands;

    public LandsProtection(final Plugin plugin) {
        this.lands = LandsIntegration.of(plugin);
    }

    @Override
    public boolean canBuild(final Player player, final Location location) {
        final World world = location.getWorld();
        // A location without a world cannot be looked up in Lands, so building there is allowed.
        if (world == null) return true;
        final LandWorld landWorld = lands.getWorld(world);
        if (landWorld == null) return true; // Lands does not manage this world
        final LandPlayer landPlayer = lands.getLandPlayer(player.getUniqueId());
        // Without Lands player data, building is only allowed outside any claimed area.
        if (landPlayer == null) return landWorld.getArea(location.getBlockX(), location.getBlockY(), location.getBlockZ()) == null;
        // Passes the material currently at the location to the BLOCK_PLACE role-flag check for
        // this player.
        return landWorld.hasRoleFlag(landPlayer, location, Flags.BLOCK_PLACE, location.getBlock().getType(), false);
    }
}
