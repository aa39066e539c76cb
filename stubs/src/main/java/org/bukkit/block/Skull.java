// Stand-in for Bukkit's Skull: a head block's state, holding its player profile.
package org.bukkit.block;

import com.destroystokyo.paper.profile.PlayerProfile;

public class Skull extends BlockState {
    private PlayerProfile profile;

    public Skull(Block block) {
        super(block);
        if (block.getWorld().state(block) instanceof PlayerProfile p) profile = p;
    }

    public PlayerProfile getPlayerProfile() { return profile; }

    public void setPlayerProfile(PlayerProfile profile) { this.profile = profile; }

    @Override
    public boolean update(boolean force, boolean applyPhysics) {
        if (!super.update(force, applyPhysics)) return false;
        getBlock().getWorld().state(getBlock(), profile);
        return true;
    }
}
