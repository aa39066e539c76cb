/* Stand-in for Lands' Area: a land where its owner and trusted players build. */
package me.angeschossen.lands.api.land;

import standin.Builtins;

public final class Area extends Builtins.Zone {
    /** From {@code land <owner> <x1> <z1> <x2> <z2> [trusted...]}. */
    public Area(String[] a) {
        super(a[0], a, 1);
    }
}
