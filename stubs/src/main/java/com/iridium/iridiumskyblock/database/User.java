/* Stand-in for IridiumSkyblock's User: an island player. */
package com.iridium.iridiumskyblock.database;

import com.iridium.iridiumskyblock.dependencies.iridiumteams.database.IridiumUser;
import java.util.UUID;

public final class User extends IridiumUser {
    public User(UUID uuid) {
        super(uuid);
    }
}
