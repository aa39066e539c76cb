/* Stand-in for SuperiorSkyblock2's API entry point: the islands (from the console word `island`) by location. */
package com.bgsoftware.superiorskyblock.api;

import com.bgsoftware.superiorskyblock.api.events.IslandDisbandEvent;
import com.bgsoftware.superiorskyblock.api.island.Island;
import org.bukkit.Location;
import org.bukkit.event.Event;
import standin.Builtins;

public final class SuperiorSkyblockAPI {
    private static Builtins.Islands<Island> islands;

    private SuperiorSkyblockAPI() {
    }

    /** Stand-in: no islands yet (Builtins calls it when the stand-in plugin is created). */
    public static Builtins.Islands<Island> renew() {
        return islands = new Builtins.Islands<>() {
            @Override
            protected Island make(String[] a) {
                return new Island(a);
            }

            @Override
            protected Event deleted(Island island) {
                return new IslandDisbandEvent(island);
            }
        };
    }

    /** The island at the location, or null. */
    public static Island getIslandAt(Location l) {
        return islands.at(l).orElse(null);
    }
}
