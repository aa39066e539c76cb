/* Stand-in for IridiumSkyblock's IslandManager: the islands (from the console word `island`, ids counting from 1). */
package com.iridium.iridiumskyblock.managers;

import com.iridium.iridiumskyblock.api.IslandDeleteEvent;
import com.iridium.iridiumskyblock.database.Island;
import com.iridium.iridiumskyblock.database.User;
import java.util.List;
import java.util.Optional;
import org.bukkit.Location;
import org.bukkit.event.Event;
import standin.Builtins;

public final class IslandManager extends Builtins.Islands<Island> {
    private int next;

    public Optional<Island> getTeamViaLocation(Location l) {
        return at(l);
    }

    /** The owner and the members. */
    public List<User> getTeamMembers(Island island) {
        return island.everyone().stream().map(User::new).toList();
    }

    @Override
    protected Island make(String[] a) {
        return new Island(++next, a);
    }

    @Override
    protected Event deleted(Island island) {
        return new IslandDeleteEvent(island);
    }
}
