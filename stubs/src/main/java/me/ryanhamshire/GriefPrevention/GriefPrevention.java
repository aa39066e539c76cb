/* Stand-in for GriefPrevention's plugin: the instance and its data store. */
package me.ryanhamshire.GriefPrevention;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import standin.Builtins;

public final class GriefPrevention extends Builtins.Protecting {
    public static GriefPrevention instance;
    public DataStore dataStore = new DataStore();

    /**
     * Sets instance at construction, where GriefPrevention sets it only in onEnable.
     */
    public GriefPrevention() {
        super("GriefPrevention");
        instance = this;
    }

    @Override
    protected boolean mayBuild(Player player, Location l) {
        PlayerData data = dataStore.getPlayerData(player.getUniqueId());
        Claim claim = dataStore.getClaimAt(l, false, data.lastClaim);
        if (claim != null) data.lastClaim = claim;
        return data.ignoreClaims || claim == null || claim.checkPermission(player, ClaimPermission.Build, null) == null;
    }
}
