// Stand-in for Bukkit's SkullMeta: a head item's meta, with its player profile.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import com.destroystokyo.paper.profile.PlayerProfile;

/**
 * A class here, unlike Bukkit's interface; the profile counts in equality.
 */
public class SkullMeta extends ItemMeta {
    private PlayerProfile profile;

    public PlayerProfile getPlayerProfile() { return profile; }

    public void setPlayerProfile(PlayerProfile profile) { this.profile = profile; }

    @Override
    List<Object> parts() {
        List<Object> parts = new ArrayList<>(super.parts());
        parts.add(profile);
        return parts;
    }

    @Override
    public SkullMeta clone() { return (SkullMeta) super.clone(); }
}
