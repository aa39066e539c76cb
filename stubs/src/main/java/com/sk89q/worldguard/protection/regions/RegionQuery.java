/* Stand-in for WorldGuard's RegionQuery: building is allowed where every region there has the player as member. */
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

public final class RegionQuery {
    public boolean testBuild(Location l, LocalPlayer player) {
        int x = (int) Math.floor(l.getX()), z = (int) Math.floor(l.getZ());
        return WorldGuardPlugin.inst().regions.values().stream()
                .noneMatch(r -> r.has(x, z) && !r.members.contains(player.getUniqueId()));
    }
}
