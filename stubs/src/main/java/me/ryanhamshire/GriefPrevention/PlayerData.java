/* Stand-in for GriefPrevention's PlayerData: whether the player ignores claims, and the last claim they were in. */
package me.ryanhamshire.GriefPrevention;

public final class PlayerData {
    public boolean ignoreClaims;
    public Claim lastClaim;
}
