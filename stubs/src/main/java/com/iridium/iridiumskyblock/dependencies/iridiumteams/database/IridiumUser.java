/* Stand-in for IridiumTeams' IridiumUser: a team player known by UUID. */
package com.iridium.iridiumskyblock.dependencies.iridiumteams.database;

import java.util.UUID;

public class IridiumUser {
    private final UUID uuid;

    public IridiumUser(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }
}
