// A stand-in plugin built into the server (no jar): named at start, enabled before the jar plugins.
package standin;

import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class BuiltinPlugin extends JavaPlugin {
    public BuiltinPlugin(String name) {
        init(new PluginDescriptionFile(name), null);
    }
}
