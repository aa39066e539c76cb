/* Stand-in for BentoBox's IslandResettedEvent: an island was reset, replaced by a new one on its area. */
package world.bentobox.bentobox.api.events.island;

import org.bukkit.event.Event;
import world.bentobox.bentobox.database.objects.Island;

public final class IslandResettedEvent extends Event {
    private final Island oldIsland;

    public IslandResettedEvent(Island oldIsland) {
        this.oldIsland = oldIsland;
    }

    public Island getOldIsland() {
        return oldIsland;
    }
}
