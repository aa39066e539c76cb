// Stand-in for Bukkit's YamlConfiguration: YAML read with SnakeYAML, key order kept.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    /** Replaces the contents with the YAML text; throws on text that is not YAML or not a map. */
    public void loadFromString(String text) {
        map.clear();
        Object top = new Yaml().load(text);
        if (top == null) return;
        if (!(top instanceof Map<?, ?> m)) throw new IllegalArgumentException("Top level is not a map");
        m.forEach((k, v) -> set(String.valueOf(k), v));
    }

    /** Loads a file; a missing one gives an empty config, an unreadable one is logged and gives an empty config. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration c = new YamlConfiguration();
        try {
            c.loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
        } catch (NoSuchFileException ignored) {
            // Like the server: a missing file is just empty.
        } catch (IOException | RuntimeException e) {
            c.map.clear();
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
        }
        return c;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration c = new YamlConfiguration();
        try (Reader r = reader) {
            StringWriter w = new StringWriter();
            r.transferTo(w);
            c.loadFromString(w.toString());
        } catch (IOException | RuntimeException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load configuration from stream", e);
        }
        return c;
    }
}
