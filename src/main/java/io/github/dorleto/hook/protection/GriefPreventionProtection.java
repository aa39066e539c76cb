/*
 * Decides build permission from GriefPrevention's claim data. Building is allowed when
 * GriefPrevention or its data store is not loaded, when the player ignores claims, or when no
 * claim covers the location.
 */
package io.github.dorleto.hook.protection;

import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.ClaimPermission;
import me.ryanhamshire.GriefPrevention.DataStore;
import me.ryanhamshire.GriefPrevention.GriefPrevention;
import me.ryanhamshire.GriefPrevention.PlayerData;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class GriefPreventionProtection implements Protection {

    @Override
    public boolean canBuild(final Player player, final Location location) {
        if (GriefPrevention.instance == null || GriefPrevention.instance.dataStore == null) return true;
        final DataStore dataStore = GriefPrevention.instance.dataStore;
        // playerData may be null; the later steps then skip the ignoreClaims check and pass no
        // cached claim.
        final PlayerData playerData = dataStore.getPlayerData(player.getUniqueId());
        if (playerData != null && playerData.ignoreClaims) return true;
        // The player's lastClaim, when present, is passed as the cached claim for the lookup.
        final Claim claim = dataStore.getClaimAt(location, false,
                playerData != null ? playerData.lastClaim : null);
        if (claim == null) return true; // wilderness
        // checkPermission returns null when the player IS allowed, or a denial reason when they are not.
        return claim.checkPermission(player, ClaimPermission.Build, null) == null;
    }
}
