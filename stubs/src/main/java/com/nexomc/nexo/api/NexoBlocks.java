/* Stand-in for Nexo's NexoBlocks: the custom blocks (from the console word `customblock nexo`) and where they stand. */
package com.nexomc.nexo.api;

import com.nexomc.nexo.mechanics.custom_block.CustomBlockMechanic;
import org.bukkit.Location;
import org.bukkit.block.Block;
import standin.Builtins;

public final class NexoBlocks {
    /** Made anew by Builtins when the stand-in plugin is created. */
    public static Builtins.Customs customs;

    private NexoBlocks() {
    }

    public static boolean isCustomBlock(String id) {
        return customs.has(id);
    }

    public static void place(String id, Location l) {
        customs.place(id, l);
    }

    /** The mechanic of the custom block there, or null. */
    public static CustomBlockMechanic customBlockMechanic(Block block) {
        String id = customs.at(block.getLocation());
        return id == null ? null : new CustomBlockMechanic(id);
    }
}
