/* Stand-in for BentoBox's IslandsManager: the islands (from the console word `island`) and their events. */
package world.bentobox.bentobox.managers;

import java.util.Optional;
import org.bukkit.Location;
import org.bukkit.event.Event;
import standin.Builtins;
import world.bentobox.bentobox.api.events.island.IslandDeleteEvent;
import world.bentobox.bentobox.api.events.island.IslandResettedEvent;
import world.bentobox.bentobox.database.objects.Island;

/**
 * Builds islands from console words and gives the base its delete and reset events.
 */
public final class IslandsManager extends Builtins.Islands<Island> {
    public Optional<Island> getIslandAt(Location l) {
        return at(l);
    }

    @Override
    protected Island make(String[] a) {
        return new Island(a);
    }

    @Override
    protected Event deleted(Island island) {
        return new IslandDeleteEvent(island);
    }

    @Override
    protected Event resetted(Island old) {
        return new IslandResettedEvent(old);
    }
}
