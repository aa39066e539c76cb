/* Stand-in for Lands' LandPlayer: a player known to Lands. */
package me.angeschossen.lands.api.player;

import java.util.UUID;

public final class LandPlayer {
    private final UUID uuid;

    public LandPlayer(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUID() {
        return uuid;
    }
}
