/*
 * Adapts SuperiorSkyblock2 to the Skyblock interface through its static API, answering lookups by
 * the island at a location and reporting disbanded islands to the delete callback. Island UUIDs
 * are turned into strings, so the id from islandId equals the one sent on disband. The constructor
 * registers the listener, so events reach the callback once the object exists.
 */
package io.github.dorleto.hook.skyblock;

import com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI;
import com.bgsoftware.superiorskyblock.api.events.IslandDisbandEvent;
import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;

import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

/**
 * SuperiorSkyblock2 {@link Skyblock} implementation. Islands are identified by
 * their UUID.
 */
final class SuperiorSkyblockHook implements Skyblock, Listener {

    private final Consumer<String> onDelete;

    SuperiorSkyblockHook(Plugin plugin, Consumer<String> onDelete) {
        this.onDelete = onDelete;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @Override
    public String islandId(Location at) {
        Island island = SuperiorSkyblockAPI.getIslandAt(at);
        // A null island from the API becomes a null id, as the Skyblock contract requires.
        return island == null ? null : island.getUniqueId().toString();
    }

    @Override
    public Set<UUID> members(Location at) {
        Island island = SuperiorSkyblockAPI.getIslandAt(at);
        // With no island the result is the immutable empty set. Otherwise the players returned by
        // getIslandMembers(true) are mapped to their UUIDs.
        return island == null
                ? Set.of()
                : island.getIslandMembers(true).stream()
                .map(SuperiorPlayer::getUniqueId)
                .collect(Collectors.toSet());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDisband(IslandDisbandEvent event) {
        onDelete.accept(event.getIsland().getUniqueId().toString());
    }

}
