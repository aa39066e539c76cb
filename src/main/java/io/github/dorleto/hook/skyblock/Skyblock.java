/*
 * Declares the island lookup contract shared by the three skyblock adapters and picks which one to
 * use. The hook factory checks enabled plugins in a fixed order and builds the first match, which
 * also registers it as a listener. Callers must handle a null result when none is enabled.
 */
package io.github.dorleto.hook.skyblock;

import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/**
 * A detected skyblock plugin (BentoBox, Superior, Iridium) supplying island
 * lookups and island-delete notifications.
 */
public interface Skyblock {

    /** Stable id of the island at a location, or null. */
    String islandId(Location at);

    /** Member UUIDs of the island at a location, or empty. */
    Set<UUID> members(Location at);

    /**
     * The detected skyblock hook, or null when none is loaded. {@code onDelete}
     * receives an island id when its island is deleted.
     */
    static Skyblock hook(Plugin plugin, Consumer<String> onDelete) {
        PluginManager pm = plugin.getServer().getPluginManager();
        // The order sets precedence: if both BentoBox and SuperiorSkyblock2 are enabled, BentoBox
        // wins.
        if (pm.isPluginEnabled("BentoBox")) return new BentoBoxSkyblock(plugin, onDelete);
        if (pm.isPluginEnabled("SuperiorSkyblock2")) return new SuperiorSkyblockHook(plugin, onDelete);
        if (pm.isPluginEnabled("IridiumSkyblock")) return new IridiumSkyblockHook(plugin, onDelete);
        return null;
    }
}
