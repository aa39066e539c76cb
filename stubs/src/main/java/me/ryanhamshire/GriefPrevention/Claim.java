/* Stand-in for GriefPrevention's Claim: an area where its owner and trusted players build. */
package me.ryanhamshire.GriefPrevention;

import java.util.function.Supplier;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import standin.Builtins;

public final class Claim extends Builtins.Zone {
    /** From {@code claim <owner> <x1> <z1> <x2> <z2> [trusted...]}. */
    public Claim(String[] a) {
        super(a[0], a, 1);
    }

    /** Null when the player may do it, else the reason why not. */
    public Supplier<String> checkPermission(Player player, ClaimPermission permission, Event event) {
        return lets(player.getUniqueId()) ? null : () -> "You don't have " + id + "'s permission to build here.";
    }
}
