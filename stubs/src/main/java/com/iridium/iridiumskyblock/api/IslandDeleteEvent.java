/* Stand-in for IridiumSkyblock's IslandDeleteEvent: an island is about to be deleted. */
package com.iridium.iridiumskyblock.api;

import com.iridium.iridiumskyblock.database.Island;
import standin.Builtins;

public final class IslandDeleteEvent extends Builtins.IslandEvent<Island> {
    public IslandDeleteEvent(Island island) {
        super(island);
    }
}
