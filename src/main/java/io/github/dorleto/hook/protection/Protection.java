/*
 * Common build-permission check that each supported protection plugin implements for a player and
 * a location.
 */
package io.github.dorleto.hook.protection;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public interface Protection {

    /** Whether the player is allowed to build at the given location under this plugin's rules. */
    boolean canBuild(Player player, Location location);
}
