// The stand-in server's console: starts the server with its plugins, runs console lines (server commands,
// plugin commands, "Name: action" player actions) and returns what they printed.
package standin;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.jar.JarFile;
import java.util.logging.Level;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Starts the named builtins and then the plugin jars, each group loaded (addPlugin, onLoad) before
 * it is enabled. Each console line is read as a player action, a server word, a registered word, a
 * world word, or else a plugin command. Lines printed meanwhile collect in the server until run or
 * stop takes them.
 */
public final class Console {
    private static final Map<String, Consumer<String[]>> WORDS = new HashMap<>();
    private final Server server;
    private final PluginManager pm;
    private final List<JavaPlugin> builtins = new ArrayList<>();
    private List<JavaPlugin> jars = new ArrayList<>();
    boolean stopped;

    private Console(Server server) {
        this.server = server;
        this.pm = server.getPluginManager();
    }

    /** Registers an extra console word; the handler gets the words after it. */
    public static void command(String word, Consumer<String[]> handler) {
        WORDS.put(word.toLowerCase(Locale.ROOT), handler);
    }

    /**
     * Starts a server in dir: the named stand-in plugins ("Vault", or those of Builtins) are enabled
     * first, then every dir/plugins/*.jar, ordered by their depend and softdepend on each other.
     */
    public static Console start(Path dir, String... names) {
        WORDS.clear();
        Console c = new Console(new Server(dir.toFile()));
        for (String name : names) {
            JavaPlugin p = name.equals("Vault") ? new VaultPlugin() : Builtins.create(name);
            if (p == null) c.server.getLogger().warning("Unknown plugin " + name);
            else c.builtins.add(p);
        }
        c.builtins.forEach(c::load);
        c.builtins.forEach(c.pm::enablePlugin);
        c.loadJars();
        return c;
    }

    private void load(JavaPlugin p) {
        pm.addPlugin(p);
        try {
            p.onLoad();
        } catch (RuntimeException e) {
            p.getLogger().log(Level.SEVERE, "Error occurred while loading " + p.getName(), e);
        }
    }

    private void loadJars() {
        File[] files = new File(server.dir(), "plugins").listFiles((d, n) -> n.endsWith(".jar"));
        Map<String, JavaPlugin> found = new LinkedHashMap<>();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                try (JarFile jar = new JarFile(f); InputStream in = jar.getInputStream(jar.getEntry("plugin.yml"))) {
                    PluginDescriptionFile d = new PluginDescriptionFile((Map<?, ?>) new Yaml().load(in));
                    URLClassLoader loader = new URLClassLoader(new URL[] {f.toURI().toURL()}, Server.class.getClassLoader());
                    JavaPlugin p = (JavaPlugin) loader.loadClass(d.getMain()).getDeclaredConstructor().newInstance();
                    p.init(d, loader);
                    found.put(d.getName(), p);
                } catch (Exception | LinkageError e) {
                    server.getLogger().log(Level.SEVERE, "Could not load " + f, e);
                }
            }
        }
        // A plugin comes after the other jars it depends or soft-depends on (a cycle keeps file order).
        jars = new ArrayList<>();
        while (jars.size() < found.size()) {
            JavaPlugin next = found.values().stream().filter(p -> !jars.contains(p)).filter(p -> {
                List<String> after = new ArrayList<>(p.getDescription().getDepend());
                after.addAll(p.getDescription().getSoftDepend());
                return after.stream().allMatch(n -> !found.containsKey(n) || jars.contains(found.get(n)));
            }).findFirst().orElse(found.values().stream().filter(p -> !jars.contains(p)).findFirst().get());
            jars.add(next);
        }
        jars.forEach(this::load);
        jars.forEach(pm::enablePlugin);
    }

    private void disableAll() {
        for (int i = jars.size() - 1; i >= 0; i--) pm.disablePlugin(jars.get(i));
        for (int i = builtins.size() - 1; i >= 0; i--) pm.disablePlugin(builtins.get(i));
    }

    /** Runs the lines; returns every line printed since the last run (the first run also returns the start's lines). */
    public List<String> run(String... lines) {
        for (String line : lines) {
            if (stopped) break;
            try {
                line(line.strip());
            } catch (RuntimeException e) {
                server.print("Error in '" + line + "': " + e);
            }
        }
        return server.take();
    }

    /** Disables every plugin and prints "Server stopped" (once); returns the lines printed since the last run. */
    public List<String> stop() {
        if (!stopped) {
            stopped = true;
            disableAll();
            server.print("Server stopped");
        }
        return server.take();
    }

    private void line(String line) {
        if (line.isEmpty() || line.startsWith("#")) return;
        int colon = line.indexOf(':');
        int space = line.indexOf(' ');
        // A colon before the first space marks a player action: "Steve: jump" has colon 4 and
        // space 5, while "say a:b" has space 3 first and is a command.
        if (colon > 0 && (space < 0 || colon < space)) {
            Player p = server.player(line.substring(0, colon));
            if (p == null || !p.isOnline()) server.print(line.substring(0, colon) + " is not online");
            else Actions.run(p, line.substring(colon + 1).strip());
            return;
        }
        String[] w = line.split("\\s+");
        String word = w[0].toLowerCase(Locale.ROOT);
        String[] a = Arrays.copyOfRange(w, 1, w.length);
        switch (word) {
            case "stop" -> stop();
            // Unlike a Bukkit reload, which makes new instances of every plugin, builtins keep
            // their instances and are only enabled again, without onLoad; jars are read again into
            // new instances and class loaders.
            case "reload" -> {
                disableAll();
                jars.forEach(pm::removePlugin);
                builtins.forEach(pm::enablePlugin);
                loadJars();
                server.print("Reload complete.");
            }
            case "op", "deop" -> {
                server.known(a[0]).setOp(word.equals("op"));
                server.print((word.equals("op") ? "Made " + a[0] + " a server operator" : "Made " + a[0] + " no longer a server operator"));
            }
            case "perm" -> {
                server.known(a[0]).setPermission(a[1], a.length < 3 || Boolean.parseBoolean(a[2]));
                server.print(a[0] + " " + a[1] + " = " + (a.length < 3 || Boolean.parseBoolean(a[2])));
            }
            case "join" -> server.join(a[0]);
            case "quit" -> {
                Player p = server.player(a[0]);
                if (p == null || !p.isOnline()) server.print(a[0] + " is not online");
                else server.quit(p);
            }
            case "tick" -> {
                for (int i = a.length == 0 ? 1 : Integer.parseInt(a[0]); i > 0; i--) server.getScheduler().tick();
            }
            case "eco", "balance" -> economy(word.equals("eco") ? a : new String[] {"balance", a[0]});
            default -> {
                if (WORDS.containsKey(word)) WORDS.get(word).accept(a);
                else if (!WorldCommands.run(word, a)) dispatch(server.getConsoleSender(), line);
            }
        }
    }

    /** eco give|take|set p amount, and balance p. */
    private void economy(String[] a) {
        RegisteredServiceProvider<Economy> r = server.getServicesManager().getRegistration(Economy.class);
        if (r == null) {
            server.print("No economy (start with Vault)");
            return;
        }
        Economy eco = r.getProvider();
        Player p = server.known(a[1]);
        double amount = a.length > 2 ? Double.parseDouble(a[2]) : 0;
        switch (a[0]) {
            case "give" -> eco.depositPlayer(p, amount);
            case "take" -> {
                if (!eco.withdrawPlayer(p, amount).transactionSuccess()) server.print(p.getName() + " cannot pay " + money(amount));
            }
            case "set" -> ((MemoryEconomy) eco).set(p, amount);
            case "balance" -> { }
            default -> throw new IllegalArgumentException("eco give|take|set <player> <amount>");
        }
        server.print(p.getName() + " balance: " + money(eco.getBalance(p)));
    }

    private static String money(double d) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    /** Runs "label args" as the sender's command: a plugin command by name or alias, else "Unknown command: line". */
    public static boolean dispatch(CommandSender sender, String line) {
        String[] w = line.strip().split("\\s+");
        String label = w[0].toLowerCase(Locale.ROOT);
        // The first enabled plugin in manager order runs the command when a command's name matches
        // ignoring case, or when its aliases hold the lowercased label.
        for (Plugin p : Bukkit.getPluginManager().getPlugins()) {
            if (!p.isEnabled()) continue;
            for (PluginCommand c : ((JavaPlugin) p).commands().values()) {
                if (c.getName().equalsIgnoreCase(label) || c.getAliases().contains(label)) {
                    c.execute(sender, label, Arrays.copyOfRange(w, 1, w.length));
                    return true;
                }
            }
        }
        Bukkit.getServer().print("Unknown command: " + line);
        return false;
    }
}
