/* Stand-in for SuperiorSkyblock2's Island: an area with a UUID, its owner and members. */
package com.bgsoftware.superiorskyblock.api.island;

import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;
import java.util.List;
import java.util.UUID;
import standin.Builtins;

public final class Island extends Builtins.Zone {
    /** From {@code island create <owner> <x1> <z1> <x2> <z2> [member...]}. */
    public Island(String[] a) {
        super(UUID.randomUUID().toString(), a, 2);
    }

    public UUID getUniqueId() {
        return UUID.fromString(id);
    }

    /** The members, with the owner first when asked. */
    public List<SuperiorPlayer> getIslandMembers(boolean includeOwner) {
        return everyone().stream().filter(u -> includeOwner || !u.equals(owner)).map(SuperiorPlayer::new).toList();
    }
}
