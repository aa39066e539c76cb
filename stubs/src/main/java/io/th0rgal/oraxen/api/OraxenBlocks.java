/* Stand-in for Oraxen's OraxenBlocks: the custom blocks (from the console word `customblock oraxen`) and where they stand. */
package io.th0rgal.oraxen.api;

import io.th0rgal.oraxen.mechanics.Mechanic;
import org.bukkit.Location;
import standin.Builtins;

public final class OraxenBlocks {
    /** Made anew by Builtins when the stand-in plugin is created. */
    public static Builtins.Customs customs;

    private OraxenBlocks() {
    }

    public static boolean isOraxenBlock(String id) {
        return customs.has(id);
    }

    public static void place(String id, Location l) {
        customs.place(id, l);
    }

    /** The mechanic of the custom block there, or null. */
    public static Mechanic getOraxenBlock(Location l) {
        String id = customs.at(l);
        return id == null ? null : new Mechanic(id);
    }
}
