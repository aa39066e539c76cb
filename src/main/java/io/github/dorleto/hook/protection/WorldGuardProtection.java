/*
 * Asks WorldGuard whether a player may build at a location. Players with a bypass for that world
 * pass before any region query is run.
 */
package io.github.dorleto.hook.protection;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;
import com.sk89q.worldguard.protection.regions.RegionQuery;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public final class WorldGuardProtection implements Protection {

    @Override
    public boolean canBuild(final Player player, final Location location) {
        final World world = location.getWorld();
        if (world == null) return true;
        // The WorldGuard API works on its own player type and on WorldEdit world and location
        // types, so the Bukkit objects are wrapped or adapted first.
        final LocalPlayer local = WorldGuardPlugin.inst().wrapPlayer(player);
        final WorldGuardPlatform platform = WorldGuard.getInstance().getPlatform();
        if (platform.getSessionManager().hasBypass(local, BukkitAdapter.adapt(world))) return true;
        final RegionQuery query = platform.getRegionContainer().createQuery();
        // testBuild checks the regions at the adapted location for this player.
        return query.testBuild(BukkitAdapter.adapt(location), local);
    }
}
