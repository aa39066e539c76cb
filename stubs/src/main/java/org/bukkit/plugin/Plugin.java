// Stand-in for Bukkit's Plugin: what the server and other plugins see of a plugin.
package org.bukkit.plugin;

import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {
    String getName();

    boolean isEnabled();

    Logger getLogger();

    Server getServer();
}
