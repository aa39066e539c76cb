/*
 * Adapts IridiumSkyblock to the Skyblock interface. Lookups find the team at a location through
 * the island manager, and a registered delete listener reports removed islands to the callback.
 * Ids are the island's numeric id turned into a string, so the value sent on delete matches what
 * islandId returned for the same island.
 */
package io.github.dorleto.hook.skyblock;

import com.iridium.iridiumskyblock.IridiumSkyblock;
import com.iridium.iridiumskyblock.api.IslandDeleteEvent;
import com.iridium.iridiumskyblock.database.Island;
import com.iridium.iridiumskyblock.dependencies.iridiumteams.database.IridiumUser;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

/** IridiumSkyblock {@link Skyblock} implementation. */
final class IridiumSkyblockHook implements Skyblock, Listener {

    private final Consumer<String> onDelete;

    IridiumSkyblockHook(Plugin plugin, Consumer<String> onDelete) {
        this.onDelete = onDelete;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    private static Optional<Island> at(Location at) {
        return IridiumSkyblock.getInstance().getIslandManager().getTeamViaLocation(at);
    }

    @Override
    public String islandId(Location at) {
        // String.valueOf turns a numeric id such as 42 into "42", the same form onDelete sends.
        return at(at).map(island -> String.valueOf(island.getId())).orElse(null);
    }

    @Override
    public Set<UUID> members(Location at) {
        // Members are fetched through the island manager and reduced to their UUIDs. An absent
        // island yields the immutable empty set.
        return at(at).map(island -> IridiumSkyblock.getInstance().getIslandManager().getTeamMembers(island).stream()
                        .map(IridiumUser::getUuid)
                        .collect(Collectors.toSet()))
                .orElse(Set.of());
    }

    /**
     * MONITOR runs after the other priorities, and with ignoreCancelled only deletions that no
     * listener cancelled are reported.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDelete(IslandDeleteEvent event) {
        onDelete.accept(String.valueOf(event.getIsland().getId()));
    }

}
