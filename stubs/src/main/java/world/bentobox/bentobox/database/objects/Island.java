/* Stand-in for BentoBox's Island: an area with a unique id, its owner and members. */
package world.bentobox.bentobox.database.objects;

import java.util.Set;
import java.util.UUID;
import standin.Builtins;

public final class Island extends Builtins.Zone {
    /** From {@code island create <owner> <x1> <z1> <x2> <z2> [member...]}. */
    public Island(String[] a) {
        super(UUID.randomUUID().toString(), a, 2);
    }

    public String getUniqueId() {
        return id;
    }

    /** The owner and the members. */
    public Set<UUID> getMemberSet() {
        return everyone();
    }
}
