/* Stand-in for WorldGuard's plugin: holds the regions that the console word `rg define` makes. */
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import standin.Builtins;

/**
 * Regions are kept here in one flat map on the plugin, while WorldGuard keeps a region manager for
 * each world.
 */
public final class WorldGuardPlugin extends Builtins.Protecting {
    private static WorldGuardPlugin inst;
    /** Regions by id; only their members build inside. */
    public final Map<String, Builtins.Zone> regions = new LinkedHashMap<>();

    public WorldGuardPlugin() {
        super("WorldGuard");
        inst = this;
    }

    public static WorldGuardPlugin inst() {
        return inst;
    }

    public LocalPlayer wrapPlayer(Player player) {
        return new LocalPlayer(player);
    }

    @Override
    protected boolean mayBuild(Player player, Location l) {
        LocalPlayer local = wrapPlayer(player);
        WorldGuardPlatform platform = WorldGuard.getInstance().getPlatform();
        return platform.getSessionManager().hasBypass(local, BukkitAdapter.adapt(l.getWorld()))
                || platform.getRegionContainer().createQuery().testBuild(BukkitAdapter.adapt(l), local);
    }
}
