// Stand-in for Paper's PluginMeta: a plugin's version from its descriptor.
package io.papermc.paper.plugin.configuration;

public interface PluginMeta {
    String getVersion();
}
