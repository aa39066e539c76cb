/* Stand-in for WorldGuard's RegionContainer: makes region queries. */
package com.sk89q.worldguard.protection.regions;

public final class RegionContainer {
    public RegionQuery createQuery() {
        return new RegionQuery();
    }
}
