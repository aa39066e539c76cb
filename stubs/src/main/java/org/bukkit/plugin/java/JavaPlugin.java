// Stand-in for Bukkit's JavaPlugin: a plugin's data folder, config.yml with the jar's defaults, bundled resources, commands and logger.
package org.bukkit.plugin.java;

import io.papermc.paper.plugin.configuration.PluginMeta;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Built empty and filled by init, which must run before any getter; Bukkit's constructor instead
 * requires the plugin class loader and throws without it.
 */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private URLClassLoader jar;
    private File dataFolder;
    private Logger logger;
    private boolean enabled;
    private FileConfiguration config;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();

    /**
     * Stand-in: called by the server right after construction, with the plugin.yml and the loader
     * of the plugin's own jar (null for a built-in stand-in plugin).
     */
    public final void init(PluginDescriptionFile description, URLClassLoader jar) {
        this.server = Bukkit.getServer();
        this.description = description;
        this.jar = jar;
        this.dataFolder = new File(server.dir(), "plugins/" + description.getName());
        this.logger = server.logger(description.getName());
        description.getCommands().forEach((name, c) -> commands.put(name.toLowerCase(Locale.ROOT), new PluginCommand(name,
                PluginDescriptionFile.list(c == null ? null : c.get("aliases")),
                c == null || c.get("usage") == null ? "/" + name : String.valueOf(c.get("usage")), this)));
    }

    /** Stand-in: turns the plugin on or off, calling onEnable or onDisable. */
    public final void setEnabled(boolean on) {
        if (enabled == on) return;
        enabled = on;
        if (on) onEnable();
        else onDisable();
    }

    /** Stand-in: the commands this plugin's plugin.yml declares, by lower-case name. */
    public Map<String, PluginCommand> commands() { return commands; }

    public void onLoad() { }

    public void onEnable() { }

    public void onDisable() { }

    @Override
    public final String getName() { return description.getName(); }

    @Override
    public final boolean isEnabled() { return enabled; }

    public final File getDataFolder() { return dataFolder; }

    @Override
    public final Logger getLogger() { return logger; }

    @Override
    public final Server getServer() { return server; }

    public final PluginDescriptionFile getDescription() { return description; }

    public final PluginMeta getPluginMeta() { return description; }

    /**
     * Finds only names declared in plugin.yml, not aliases, unlike Bukkit, which resolves through
     * the server's command map.
     */
    public PluginCommand getCommand(String name) { return commands.get(name.toLowerCase(Locale.ROOT)); }

    /** The file of that name inside the plugin's jar, or null. */
    public InputStream getResource(String name) {
        URL url = jar == null ? null : jar.findResource(name);
        if (url == null) return null;
        try {
            URLConnection c = url.openConnection();
            c.setUseCaches(false);
            return c.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    public void saveResource(String name, boolean replace) {
        InputStream in = getResource(name);
        if (in == null) throw new IllegalArgumentException("The embedded resource '" + name + "' cannot be found");
        File out = new File(dataFolder, name);
        try (in) {
            if (out.exists() && !replace) {
                logger.warning("Could not save " + out.getName() + " to " + out + " because " + out.getName() + " already exists.");
                return;
            }
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + out.getName() + " to " + out, e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /** Reads config.yml from the data folder, with the jar's config.yml as its defaults. */
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        InputStream in = getResource("config.yml");
        if (in != null) config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8)));
    }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) saveResource("config.yml", false);
    }
}
