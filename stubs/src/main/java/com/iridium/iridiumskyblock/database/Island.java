/* Stand-in for IridiumSkyblock's Island: an area with a numeric id, its owner and members. */
package com.iridium.iridiumskyblock.database;

import standin.Builtins;

public final class Island extends Builtins.Zone {
    /** From {@code island create <owner> <x1> <z1> <x2> <z2> [member...]}. */
    public Island(int id, String[] a) {
        super(String.valueOf(id), a, 2);
    }

    public int getId() {
        return Integer.parseInt(id);
    }
}
