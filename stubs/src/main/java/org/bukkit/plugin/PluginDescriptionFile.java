// Stand-in for Bukkit's PluginDescriptionFile: the parsed plugin.yml (name, main, version, depend, commands, permissions).
package org.bukkit.plugin;

import io.papermc.paper.plugin.configuration.PluginMeta;

import java.util.List;
import java.util.Map;

public final class PluginDescriptionFile implements PluginMeta {
    private final Map<?, ?> yml;

    public PluginDescriptionFile(Map<?, ?> yml) {
        this.yml = yml;
    }

    /** A built-in stand-in plugin's descriptor: a name only. */
    public PluginDescriptionFile(String name) {
        this(Map.of("name", name, "version", "1.0"));
    }

    private String str(String key) {
        return yml.get(key) == null ? null : String.valueOf(yml.get(key));
    }

    public String getName() { return str("name"); }

    @Override
    public String getVersion() { return str("version"); }

    public String getMain() { return str("main"); }

    public List<String> getDepend() { return list(yml.get("depend")); }

    public List<String> getSoftDepend() { return list(yml.get("softdepend")); }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return yml.get("commands") instanceof Map<?, ?> m ? (Map<String, Map<String, Object>>) m : Map.of();
    }

    /** Stand-in: plugin.yml's permissions section as parsed (node -> default, children). */
    public Map<?, ?> permissions() {
        return yml.get("permissions") instanceof Map<?, ?> m ? m : Map.of();
    }

    /** A YAML value that is a list or a single entry, as strings. */
    public static List<String> list(Object o) {
        if (o instanceof List<?> l) return l.stream().map(String::valueOf).toList();
        return o == null ? List.of() : List.of(String.valueOf(o));
    }
}
