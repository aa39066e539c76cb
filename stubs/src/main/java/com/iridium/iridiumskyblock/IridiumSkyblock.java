/* Stand-in for IridiumSkyblock's plugin: the instance and its island manager. */
package com.iridium.iridiumskyblock;

import com.iridium.iridiumskyblock.managers.IslandManager;
import standin.BuiltinPlugin;

public final class IridiumSkyblock extends BuiltinPlugin {
    private static IridiumSkyblock instance;
    private final IslandManager islands = new IslandManager();

    public IridiumSkyblock() {
        super("IridiumSkyblock");
        instance = this;
    }

    public static IridiumSkyblock getInstance() {
        return instance;
    }

    public IslandManager getIslandManager() {
        return islands;
    }
}
