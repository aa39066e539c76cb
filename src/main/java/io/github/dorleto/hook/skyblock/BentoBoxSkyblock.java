/*
 * Adapts BentoBox island lookups to the Skyblock interface and sends island removals to a
 * callback. The constructor stores the callback and registers the instance as a listener, so
 * delete and reset events reach it as soon as it is built. Both lookups share the private at
 * helper, which finds the island covering a location through the BentoBox singleton. Island ids
 * are the island's unique id string.
 */
package io.github.dorleto.hook.skyblock;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

import world.bentobox.bentobox.BentoBox;
import world.bentobox.bentobox.api.events.island.IslandDeleteEvent;
import world.bentobox.bentobox.api.events.island.IslandResettedEvent;
import world.bentobox.bentobox.database.objects.Island;

/**
 * BentoBox {@link Skyblock} implementation. Islands are identified by their
 * unique id.
 */
final class BentoBoxSkyblock implements Skyblock, Listener {

    /**
     * Receives the unique id of each island that is deleted, or that a reset replaces.
     */
    private final Consumer<String> onDelete;

    BentoBoxSkyblock(Plugin plugin, Consumer<String> onDelete) {
        this.onDelete = onDelete;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    private static Optional<Island> at(Location at) {
        return BentoBox.getInstance().getIslands().getIslandAt(at);
    }

    @Override
    public String islandId(Location at) {
        // Returns null rather than a blank id when no island covers the location, as the Skyblock
        // contract requires.
        return at(at).map(Island::getUniqueId).orElse(null);
    }

    @Override
    public Set<UUID> members(Location at) {
        return at(at).<Set<UUID>>map(Island::getMemberSet).orElse(Set.of());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDelete(IslandDeleteEvent event) {
        onDelete.accept(event.getIsland().getUniqueId());
    }

    /** A reset is treated like a delete of the old island. */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onReset(IslandResettedEvent event) {
        // The old island may be null, so it is checked before its id is passed on.
        if (event.getOldIsland() != null) onDelete.accept(event.getOldIsland().getUniqueId());
    }

}
