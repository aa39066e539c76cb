/* Stand-in for Lands' Flags: the role flags DorleTo checks. */
package me.angeschossen.lands.api.flags.type;

public final class Flags {
    public static final RoleFlag BLOCK_PLACE = new RoleFlag();

    private Flags() {
    }
}
