/* Stand-in for SuperiorSkyblock2's IslandDisbandEvent: an island is about to be disbanded. */
package com.bgsoftware.superiorskyblock.api.events;

import com.bgsoftware.superiorskyblock.api.island.Island;
import standin.Builtins;

public final class IslandDisbandEvent extends Builtins.IslandEvent<Island> {
    public IslandDisbandEvent(Island island) {
        super(island);
    }
}
