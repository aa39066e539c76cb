/* Stand-in for GriefPrevention's DataStore: the claims (from the console word `claim`) and player data. */
package me.ryanhamshire.GriefPrevention;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Location;

public final class DataStore {
    public final List<Claim> claims = new ArrayList<>();
    private final Map<UUID, PlayerData> players = new HashMap<>();

    public PlayerData getPlayerData(UUID player) {
        return players.computeIfAbsent(player, u -> new PlayerData());
    }

    /** The claim at the location (the cached one first), or null in the wilderness. */
    public Claim getClaimAt(Location l, boolean ignoreHeight, Claim cached) {
        int x = l.getBlockX(), z = l.getBlockZ();
        if (cached != null && claims.contains(cached) && cached.has(x, z)) return cached;
        return claims.stream().filter(c -> c.has(x, z)).findFirst().orElse(null);
    }
}
