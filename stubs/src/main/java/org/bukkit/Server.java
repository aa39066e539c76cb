// Stand-in for Bukkit's Server: the one running server (its world, players, plugins, scheduler, services); every line it shows goes through print.
package org.bukkit;

import com.destroystokyo.paper.profile.PlayerProfile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File dir;
    private final List<String> out = new ArrayList<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ServicesManager services = new ServicesManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Logger logger;
    private final World world;

    /** Starts a server in the directory (plugins live in dir/plugins) and makes it Bukkit's current one. */
    public Server(File dir) {
        this.dir = dir;
        Bukkit.setServer(this);
        logger = logger("Server");
        world = new World("world");
    }

    /** Prints a line and keeps it for the console's capture. */
    public synchronized void print(String line) {
        System.out.println(line);
        out.add(line);
    }

    /** The lines printed since the last call. */
    public synchronized List<String> take() {
        List<String> lines = new ArrayList<>(out);
        out.clear();
        return lines;
    }

    /** A logger printing "[name] msg", or "[name] LEVEL: msg" below or above INFO, plus " (exception)". */
    public Logger logger(String name) {
        Logger l = Logger.getAnonymousLogger();
        l.setUseParentHandlers(false);
        l.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                print("[" + name + "] " + (r.getLevel() == Level.INFO ? "" : r.getLevel() + ": ")
                        + new SimpleFormatter().formatMessage(r) + (r.getThrown() == null ? "" : " (" + r.getThrown().toString().lines().findFirst().orElse("") + ")"));
            }

            @Override
            public void flush() { }

            @Override
            public void close() { }
        });
        return l;
    }

    public File dir() { return dir; }

    public World world() { return world; }

    public Collection<Player> allPlayers() { return players.values(); }

    /** A known player by name (any case), or null. */
    public Player player(String name) { return players.get(name.toLowerCase(Locale.ROOT)); }

    /** The known player of that name, created (offline, never played) the first time. */
    public Player known(String name) { return players.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> new Player(name)); }

    /** The player comes online: the join event, "Alice joined"; played before from then on. */
    public Player join(String name) {
        Player p = known(name);
        if (p.isOnline()) return p;
        p.setOnline(true);
        pluginManager.callEvent(new PlayerJoinEvent(p));
        print(p.getName() + " joined");
        p.setPlayedBefore(true);
        return p;
    }

    public void quit(Player p) {
        if (!p.isOnline()) return;
        p.setOnline(false);
        print(p.getName() + " left");
    }

    public PluginManager getPluginManager() { return pluginManager; }

    public BukkitScheduler getScheduler() { return scheduler; }

    public ServicesManager getServicesManager() { return services; }

    public ConsoleCommandSender getConsoleSender() { return console; }

    public Logger getLogger() { return logger; }

    public Collection<? extends Player> getOnlinePlayers() { return players.values().stream().filter(Player::isOnline).toList(); }

    public Player getPlayer(UUID id) {
        for (Player p : getOnlinePlayers()) if (p.getUniqueId().equals(id)) return p;
        return null;
    }

    public Player getPlayerExact(String name) {
        Player p = player(name);
        return p != null && p.isOnline() ? p : null;
    }

    /** The known player with that id, else a player nobody knows (no name). */
    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (Player p : players.values()) if (p.getUniqueId().equals(id)) return p;
        return new OfflinePlayer() {
            public UUID getUniqueId() { return id; }

            public String getName() { return null; }

            public Player getPlayer() { return null; }
        };
    }

    public Entity getEntity(UUID id) {
        Player p = getPlayer(id);
        return p != null ? p : world.getEntities().stream().filter(e -> e.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public List<World> getWorlds() { return List.of(world); }

    public World getWorld(String name) { return world.getName().equals(name) ? world : null; }

    /** Prints "[broadcast] text" and sends it to every online player. */
    public int broadcast(Component message) {
        for (String line : PlainTextComponentSerializer.plainText().serialize(message).split("\n", -1)) print("[broadcast] " + line);
        getOnlinePlayers().forEach(p -> p.sendMessage(message));
        return getOnlinePlayers().size();
    }

    public Inventory createInventory(InventoryHolder holder, int size, Component title) { return new Inventory(holder, size, title); }

    public PlayerProfile createProfile(UUID id) { return new PlayerProfile(id, null); }
}
