/* Stand-in for Lands' RoleFlag: an action that a land's roles may do (known by identity). */
package me.angeschossen.lands.api.flags.type;

public final class RoleFlag {
    RoleFlag() {
    }
}
