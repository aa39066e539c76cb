/*
 * Starts up the plugin and shuts it down. On enable it hooks the economy, loads saved generators
 * from a JSON file, builds the services, loads configs and translations, registers listeners and
 * commands, detects protection and island plugins, and schedules repeating tasks. Each service is
 * given this plugin and reaches the others through the accessors at the bottom, so a field must be
 * assigned before any service reads it. Language files are overlaid onto config.yml and
 * generators.yml before Settings and TierRegistry parse them. Periodic saves take a snapshot on
 * the main thread and write it off-thread, while shutdown writes synchronously.
 */
package io.github.dorleto;

import io.github.dorleto.command.GeneratorsCommand;
import io.github.dorleto.command.DorleToCommand;
import io.github.dorleto.command.MyGeneratorsCommand;
import io.github.dorleto.command.SellCommand;
import io.github.dorleto.config.Settings;
import io.github.dorleto.config.TierRegistry;
import io.github.dorleto.data.GeneratorStore;
import io.github.dorleto.econ.Money;
import io.github.dorleto.event.EventService;
import io.github.dorleto.fx.Effects;
import io.github.dorleto.gen.GeneratorListener;
import io.github.dorleto.gen.GeneratorService;
import io.github.dorleto.gen.HologramService;
import io.github.dorleto.gen.LimitService;
import io.github.dorleto.gen.ProductionTask;
import io.github.dorleto.gen.ProtectionListener;
import io.github.dorleto.gen.StarterListener;
import io.github.dorleto.gui.GuiListener;
import io.github.dorleto.gui.GuiManager;
import io.github.dorleto.hook.PapiExpansion;
import io.github.dorleto.hook.protection.GriefPreventionProtection;
import io.github.dorleto.hook.protection.LandsProtection;
import io.github.dorleto.hook.protection.Protection;
import io.github.dorleto.hook.protection.WorldGuardProtection;
import io.github.dorleto.hook.skyblock.Skyblock;
import io.github.dorleto.item.Keys;
import io.github.dorleto.sell.SellService;
import io.github.dorleto.sell.SellWandListener;
import io.github.dorleto.text.Msg;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public final class DorleTo extends JavaPlugin {

    private Settings settings;
    private TierRegistry tiers;
    private Msg msg;
    private Money money;
    private GeneratorStore store;
    private LimitService limits;
    private GeneratorService generators;
    private HologramService holograms;
    private SellService sell;
    private EventService events;
    private GuiManager guis;
    /**
     * Final and built at construction, unlike the other services, so loadConfigs can call
     * effects.load on every reload.
     */
    private final Effects effects = new Effects();
    private Skyblock skyblock;

    /**
     * Timer handles kept so startTasks can cancel the previous timers before scheduling new ones
     * on reload.
     */
    private BukkitTask productionTask;
    private BukkitTask autosaveTask;
    private BukkitTask sweepTask;
    private BukkitTask corruptionTask;
    /**
     * Filled by hookProtections and read by canBuild. When it is empty, every player may build
     * everywhere.
     */
    private final List<Protection> protections = new ArrayList<>();

    @Override
    public void onEnable() {
        Keys.init(this);
        money = Money.hook();
        // An early return leaves the store and services null, which is why onDisable checks each
        // one for null.
        if (money == null) {
            getLogger().severe("Vault found no economy plugin (EssentialsX, CMI...). DorleTo is disabled.");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // Flat-file store: load before anything else. We never fabricate an empty store on failure.
        store = new GeneratorStore(getDataFolder().toPath().resolve("data").resolve("generators.json"));
        try {
            store.load(getLogger()::warning);
        } catch (IOException | RuntimeException e) {
            getLogger().log(Level.SEVERE, "Could not read data/generators.json; disabling to protect your data.", e);
            // Nulling the store stops onDisable from writing an empty or partial snapshot over the
            // unreadable file.
            store = null;
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // The services must exist before loadConfigs, because loadConfigs calls events.reload().
        limits = new LimitService(this);
        generators = new GeneratorService(this);
        holograms = new HologramService(this);
        sell = new SellService(this);
        events = new EventService(this);
        guis = new GuiManager(this);

        // Assigns settings and tiers, which startTasks and the final log line both read.
        loadConfigs();

        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new GeneratorListener(this), this);
        ProtectionListener protectionListener = new ProtectionListener(this);
        pm.registerEvents(protectionListener, this);
        protectionListener.registerCrafter();
        pm.registerEvents(new GuiListener(this), this);
        pm.registerEvents(new SellWandListener(this), this);
        pm.registerEvents(new StarterListener(this), this);

        bind("dorleto", new DorleToCommand(this));
        bind("generators", new GeneratorsCommand(this));
        bind("selldrops", new SellCommand(this));
        bind("mygenerators", new MyGeneratorsCommand(this));

        // Shows event state to each player as they join, through the events service.
        pm.registerEvents(new Listener() {
            @EventHandler
            public void onJoin(PlayerJoinEvent event) {
                events.show(event.getPlayer());
            }
        }, this);

        hookProtections();
        // The callback removes an island's generators by id. The field stays null when no island
        // plugin is hooked, and startTasks checks for that.
        skyblock = Skyblock.hook(this, id -> generators.removeIsland(id));

        if (pm.isPluginEnabled("PlaceholderAPI")) {
            new PapiExpansion(this).register();
        }

        // Runs after the skyblock hook, because the sweep timer is started only when skyblock is
        // non-null.
        startTasks();

        // One tick later: clean generators whose block is missing and spawn holograms.
        Bukkit.getScheduler().runTask(this, () -> {
            // cleanup returns how many generators it removed, and the log line is written only
            // when that count is positive.
            int removed = generators.cleanup();
            if (removed > 0) {
                getLogger().info("Removed " + removed + " generators whose block was missing.");
            }
            holograms.spawnAll();
        });

        getLogger().info("Loaded " + tiers.all().size() + " tiers and " + store.all().size() + " generators.");
    }

    @Override
    public void onDisable() {
        if (events != null) events.stop();
        if (holograms != null) holograms.removeAll();
        // Cancels every timer from startTasks, so no new autosave is queued during the final write
        // below.
        Bukkit.getScheduler().cancelTasks(this);
        if (store != null) {
            try {
                // Shutdown write is synchronous.
                store.write(store.snapshot());
            } catch (IOException e) {
                getLogger().log(Level.SEVERE, "Could not save generators", e);
            }
        }
    }

    private void hookProtections() {
        // Cleared first so that calling this again cannot add the same hook twice.
        protections.clear();
        PluginManager pm = getServer().getPluginManager();
        if (pm.isPluginEnabled("WorldGuard")) protections.add(new WorldGuardProtection());
        if (pm.isPluginEnabled("GriefPrevention")) protections.add(new GriefPreventionProtection());
        if (pm.isPluginEnabled("Lands")) protections.add(new LandsProtection(this));
    }

    /** True when every detected protection plugin lets {@code player} build at {@code location}. */
    public boolean canBuild(Player player, Location location) {
        // Admins skip every protection check.
        if (player.hasPermission("dorleto.admin")) return true;
        // Every hooked plugin must allow the action, and the first refusal returns false.
        for (Protection protection : protections) {
            if (!protection.canBuild(player, location)) return false;
        }
        return true;
    }

    public void loadConfigs() {
        // saveDefaultConfig only copies config.yml when it is missing, and reloadConfig rereads it
        // from disk so edits apply on reload.
        saveDefaultConfig();
        reloadConfig();
        saveResourceIfMissing("messages.yml");
        saveResourceIfMissing("messages_es.yml");

        // For example, language "es" picks messages_es.yml, and its translations.config section
        // replaces matching keys in the in-memory config only.
        YamlConfiguration language = yaml(languageFile(getConfig().getString("language", "en")));
        overlay(getConfig(), language.getConfigurationSection("translations.config"));

        YamlConfiguration generatorsFile = yaml("generators.yml");
        // Translations are applied to generators.yml before TierRegistry parses it, so tier names
        // and text come out translated.
        overlay(generatorsFile, language.getConfigurationSection("translations.generators"));

        settings = Settings.from(getConfig());
        tiers = TierRegistry.load(generatorsFile, getLogger()::warning);
        if (tiers.isEmpty()) getLogger().warning("No valid generator tiers; check generators.yml.");

        // The translated language file is primary, and a clean parse of the bundled messages.yml
        // supplies any missing keys.
        msg = new Msg(language, bundled("messages.yml"));
        events.reload();
        effects.load(settings.effects(), getLogger()::warning);
    }

    /** Resolves the language config file. English (or anything unknown) uses messages.yml. */
    private String languageFile(String code) {
        // Example: " PT_BR " becomes "pt_br", which matches the pattern below, so
        // messages_pt_br.yml is used if it exists in the data folder or as a bundled resource.
        String c = code.trim().toLowerCase(Locale.ROOT);
        if (c.equals("en")) return "messages.yml";
        String name = "messages_" + c + ".yml";
        // Only a valid locale code can form a path; arbitrary input could escape data/ ("../../plugins") and read or drop files.
        if (c.matches("[a-z]{2,3}([_-][a-z]{2,4})?") && (new File(getDataFolder(), name).exists() || getResource(name) != null)) return name;
        getLogger().warning("Language '" + code + "' not found (" + name + "); using messages.yml.");
        return "messages.yml";
    }

    /** Overlays translations onto the base config: only keys already set in the base change; sections are skipped. */
    private static void overlay(ConfigurationSection target,
                                ConfigurationSection translation) {
        if (translation == null) return;
        // getKeys(true) yields full paths such as "gui.title", so leaf values are reached without
        // descending into sections. A translation can change only paths the target already sets
        // and can never add new ones.
        for (String key : translation.getKeys(true)) {
            Object value = translation.get(key);
            if (value instanceof ConfigurationSection) continue;
            if (target.isSet(key)) target.set(key, value);
        }
    }

    public void reloadAll() {
        // Old holograms are removed before the tiers reload and spawned again afterwards, so none
        // are left behind under stale settings.
        holograms.removeAll();
        loadConfigs();
        holograms.spawnAll();
        // Restarted because the intervals and toggles in the new settings may differ.
        startTasks();
    }

    private void startTasks() {
        // Without these cancels, each reload would add another production and autosave timer.
        if (productionTask != null) productionTask.cancel();
        if (autosaveTask != null) autosaveTask.cancel();

        // PERIOD_TICKS is one second, so production runs every second, starting after one second.
        productionTask = Bukkit.getScheduler().runTaskTimer(this, new ProductionTask(this),
                ProductionTask.PERIOD_TICKS, ProductionTask.PERIOD_TICKS);
        // Example: autosaveMinutes 5 gives 5 * 60 * 20 = 6000 ticks. The 60L forces long
        // arithmetic.
        long every = settings.autosaveMinutes() * 60L * 20L;
        autosaveTask = Bukkit.getScheduler().runTaskTimer(this, this::saveAsync, every, every);

        // Island integration: periodically drop generators from deleted islands.
        if (sweepTask != null) { sweepTask.cancel(); sweepTask = null; }
        if (skyblock != null && settings.removeOnIslandDelete()) {
            // 600 ticks is 30 seconds. The sweep runs only when an island plugin is hooked and the
            // setting is on.
            sweepTask = Bukkit.getScheduler().runTaskTimer(this, generators::sweepMissing, 600L, 600L);
        }
        // Optional random corruption of generators (gated; runs at a fixed interval).
        if (corruptionTask != null) { corruptionTask.cancel(); corruptionTask = null; }
        if (settings.corruptionEnabled()) {
            // The same minutes-to-ticks conversion as the autosave, for example 10 minutes gives
            // 12000 ticks.
            long period = settings.corruptionMinutes() * 60L * 20L;
            corruptionTask = Bukkit.getScheduler().runTaskTimer(this, generators::corruptionRoll, period, period);
        }
        // Called on every start and restart, after the settings have been reloaded.
        events.start();
    }

    /** Snapshot now, write asynchronously; an I/O failure keeps the store dirty for the next attempt. */
    public void saveAsync() {
        // Nothing is queued when no change has been made since the last snapshot.
        if (!store.dirty()) return;
        // The snapshot is built on the main thread so the async task only writes a finished string
        // and never reads live generator data.
        String json = store.snapshot();
        Bukkit.getScheduler().runTaskAsynchronously(this, () -> {
            try {
                store.write(json);
            } catch (IOException e) {
                getLogger().log(Level.SEVERE, "Could not save generators", e);
                store.markDirty();
            }
        });
    }

    private void bind(String name, CommandExecutor executor) {
        PluginCommand cmd = getCommand(name);
        // A command missing from the plugin descriptor is skipped without an error.
        if (cmd == null) return;
        cmd.setExecutor(executor);
        // The tab completer is set only when the executor also implements TabCompleter.
        if (executor instanceof TabCompleter completer) cmd.setTabCompleter(completer);
    }

    private void saveResourceIfMissing(String name) {
        // Checking first keeps the user's edited file, and avoids the warning saveResource logs
        // when the file already exists.
        if (!new File(getDataFolder(), name).exists()) saveResource(name, false);
    }

    private YamlConfiguration yaml(String name) {
        saveResourceIfMissing(name);
        // The file is always loaded from the data folder, so the user's copy wins over the bundled
        // default.
        return YamlConfiguration.loadConfiguration(new File(getDataFolder(), name));
    }

    /** A fresh, untranslated parse of a bundled default, used as message fallbacks. */
    private YamlConfiguration bundled(String name) {
        InputStream in = getResource(name);
        // With no bundled resource, an empty config is returned, so the message fallbacks resolve
        // nothing.
        if (in == null) return new YamlConfiguration();
        return YamlConfiguration.loadConfiguration(
                new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    /**
     * These return null when onEnable stopped early, for example when no economy was found.
     */
    public Settings settings() { return settings; }
    public TierRegistry tiers() { return tiers; }
    public Msg msg() { return msg; }
    public Money money() { return money; }
    public GeneratorStore store() { return store; }
    public LimitService limits() { return limits; }
    public GeneratorService generators() { return generators; }
    public HologramService holograms() { return holograms; }
    public SellService sell() { return sell; }
    public EventService events() { return events; }
    public Skyblock skyblock() { return skyblock; }
    public Effects effects() { return effects; }
    public GuiManager guis() { return guis; }
}
