/* Stand-in for BentoBox's IslandDeleteEvent: an island is about to be deleted. */
package world.bentobox.bentobox.api.events.island;

import standin.Builtins;
import world.bentobox.bentobox.database.objects.Island;

public final class IslandDeleteEvent extends Builtins.IslandEvent<Island> {
    public IslandDeleteEvent(Island island) {
        super(island);
    }
}
