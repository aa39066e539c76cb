/* Stand-in for Lands' LandWorld: the lands (from the console word `land`) of the one world. */
package me.angeschossen.lands.api.land;

import java.util.ArrayList;
import java.util.List;
import me.angeschossen.lands.api.flags.type.Flags;
import me.angeschossen.lands.api.flags.type.RoleFlag;
import me.angeschossen.lands.api.player.LandPlayer;
import org.bukkit.Location;
import org.bukkit.Material;

public final class LandWorld {
    public static final List<Area> LANDS = new ArrayList<>();

    /** The land area at the block, or null in the wilderness. */
    public Area getArea(int x, int y, int z) {
        return LANDS.stream().filter(a -> a.has(x, z)).findFirst().orElse(null);
    }

    /** Block placing: free in the wilderness, else for the land's owner and trusted players. */
    public boolean hasRoleFlag(LandPlayer player, Location l, RoleFlag flag, Material material, boolean message) {
        Area area = getArea(l.getBlockX(), l.getBlockY(), l.getBlockZ());
        return area == null || flag != Flags.BLOCK_PLACE || area.lets(player.getUID());
    }
}
