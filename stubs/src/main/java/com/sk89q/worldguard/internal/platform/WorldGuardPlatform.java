/* Stand-in for WorldGuard's platform: its session manager and region container. */
package com.sk89q.worldguard.internal.platform;

import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sk89q.worldguard.session.SessionManager;

/**
 * A concrete class in this stub, whereas WorldGuard's platform is an interface.
 */
public final class WorldGuardPlatform {
    private final SessionManager sessions = new SessionManager();
    private final RegionContainer regions = new RegionContainer();

    public SessionManager getSessionManager() {
        return sessions;
    }

    public RegionContainer getRegionContainer() {
        return regions;
    }
}
