/* Stand-in for the optional plugins DorleTo hooks into: creates them by name, registers their console words,
 * and holds the shared state types (areas, islands, custom blocks) their API stand-ins answer from. */
package standin;

import com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI;
import com.iridium.iridiumskyblock.IridiumSkyblock;
import com.nexomc.nexo.api.NexoBlocks;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import dev.lone.itemsadder.api.CustomStack;
import io.th0rgal.oraxen.api.OraxenBlocks;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import me.angeschossen.lands.api.LandsIntegration;
import me.angeschossen.lands.api.land.Area;
import me.angeschossen.lands.api.land.LandWorld;
import me.clip.placeholderapi.PlaceholderAPI;
import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.GriefPrevention;
import net.brcdev.shopgui.ShopGuiPlusApi;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import world.bentobox.bentobox.BentoBox;

public final class Builtins {
    private static final Map<String, Islands<?>> ISLANDS = new HashMap<>();
    private static final Map<String, Customs> CUSTOMS = new HashMap<>();

    private Builtins() {
    }

    /** The stand-in plugin of that name (its state fresh, its console words registered), or null. */
    public static JavaPlugin create(String name) {
        switch (name) {
            case "WorldGuard" -> {
                WorldGuardPlugin wg = new WorldGuardPlugin();
                word("rg", "rg define <id> <x1> <z1> <x2> <z2> [member...]", a -> {
                    if (!a[0].equals("define")) throw new IllegalArgumentException();
                    wg.regions.put(a[1], new Zone(a[1], a, 2));
                    print("Region " + a[1] + " defined");
                });
                return wg;
            }
            case "GriefPrevention" -> {
                GriefPrevention gp = new GriefPrevention();
                word("claim", "claim <owner> <x1> <z1> <x2> <z2> [trusted...]", a -> {
                    gp.dataStore.claims.add(new Claim(a));
                    print("Claim of " + a[0] + " defined");
                });
                return gp;
            }
            case "Lands" -> {
                LandWorld.LANDS.clear();
                LandWorld world = LandsIntegration.of(null).getWorld(null);
                word("land", "land <owner> <x1> <z1> <x2> <z2> [trusted...]", a -> {
                    LandWorld.LANDS.add(new Area(a));
                    print("Land of " + a[0] + " defined");
                });
                return new Protecting(name) {
                    @Override
                    protected boolean mayBuild(Player player, Location l) {
                        Area area = world.getArea(l.getBlockX(), l.getBlockY(), l.getBlockZ());
                        return area == null || area.lets(player.getUniqueId());
                    }
                };
            }
            case "BentoBox", "SuperiorSkyblock2", "IridiumSkyblock" -> {
                JavaPlugin p = name.equals("BentoBox") ? new BentoBox()
                        : name.equals("IridiumSkyblock") ? new IridiumSkyblock() : new BuiltinPlugin(name);
                ISLANDS.put(name, p instanceof BentoBox b ? b.getIslands()
                        : p instanceof IridiumSkyblock i ? i.getIslandManager() : SuperiorSkyblockAPI.renew());
                word("island", "island create <owner> <x1> <z1> <x2> <z2> [member...] | island delete|reset <id>", a -> {
                    for (String n : List.of("BentoBox", "SuperiorSkyblock2", "IridiumSkyblock")) {
                        if (Bukkit.getPluginManager().isPluginEnabled(n) && ISLANDS.containsKey(n)) {
                            ISLANDS.get(n).run(a);
                            return;
                        }
                    }
                    print("No island plugin is enabled");
                });
                return p;
            }
            case "Nexo", "ItemsAdder", "Oraxen" -> {
                String prefix = name.toLowerCase(Locale.ROOT);
                Customs c = new Customs(name, prefix.equals("itemsadder") ? null : new NamespacedKey(prefix, "id"));
                CUSTOMS.put(prefix, c);
                if (prefix.equals("nexo")) NexoBlocks.customs = c;
                else if (prefix.equals("oraxen")) OraxenBlocks.customs = c;
                else CustomStack.customs = c;
                word("customblock", "customblock <nexo|itemsadder|oraxen> <id> <material> [custom-model-data]", a -> {
                    Customs owner = CUSTOMS.get(a[0]);
                    if (owner == null || !Bukkit.getPluginManager().isPluginEnabled(owner.plugin)) {
                        print("No custom block plugin " + a[0] + " is enabled");
                    } else owner.define(a);
                });
                return new BuiltinPlugin(name);
            }
            case "PlaceholderAPI" -> {
                PlaceholderAPI.EXPANSIONS.clear();
                word("papi", "papi parse <player> <text>", a -> {
                    if (!a[0].equals("parse")) throw new IllegalArgumentException();
                    String text = String.join(" ", Arrays.copyOfRange(a, 2, a.length));
                    print("[papi] " + PlaceholderAPI.setPlaceholders(Bukkit.getServer().player(a[1]), text));
                });
                return new BuiltinPlugin(name);
            }
            case "ShopGUIPlus" -> {
                ShopGuiPlusApi.PRICES.clear();
                word("shopprice", "shopprice <material> <price>", a -> {
                    Material m = Material.valueOf(a[0].toUpperCase(Locale.ROOT));
                    ShopGuiPlusApi.PRICES.put(m, Double.parseDouble(a[1]));
                    print("ShopGUI+ sell price of " + m + ": " + a[1]);
                });
                return new BuiltinPlugin(name);
            }
            default -> {
                return null;
            }
        }
    }

    /** Registers a console word; a malformed line prints its usage. */
    private static void word(String word, String usage, Consumer<String[]> handler) {
        Console.command(word, a -> {
            try {
                handler.accept(a);
            } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
                print("Usage: " + usage);
            }
        });
    }

    private static void print(String line) {
        Bukkit.getServer().print(line);
    }

    /** The UUID the stand-in server gives a player of that name. */
    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * An area of the one world from console words: columns a[at]..a[at+2], rows a[at+1]..a[at+3], all heights;
     * a[at-1] names its owner, the names after the corners its members.
     */
    public static class Zone {
        public final String id;
        public final UUID owner;
        public final Set<UUID> members = new LinkedHashSet<>();
        final String[] args;
        private final int x1, z1, x2, z2;

        public Zone(String id, String[] a, int at) {
            this.id = id;
            args = a;
            owner = uuid(a[at - 1]);
            int ax = Integer.parseInt(a[at]), az = Integer.parseInt(a[at + 1]);
            int bx = Integer.parseInt(a[at + 2]), bz = Integer.parseInt(a[at + 3]);
            x1 = Math.min(ax, bx);
            x2 = Math.max(ax, bx);
            z1 = Math.min(az, bz);
            z2 = Math.max(az, bz);
            for (int i = at + 4; i < a.length; i++) members.add(uuid(a[i]));
        }

        public boolean has(int x, int z) {
            // Both corners are inclusive and height is ignored, so unlike WorldGuard's cuboid
            // regions a zone reaches from the bottom to the top of the world.
            return x >= x1 && x <= x2 && z >= z1 && z <= z2;
        }

        /** Whether the owner or a member. */
        public boolean lets(UUID player) {
            return owner.equals(player) || members.contains(player);
        }

        /** Owner first, then the members. */
        public Set<UUID> everyone() {
            Set<UUID> all = new LinkedHashSet<>(List.of(owner));
            all.addAll(members);
            return all;
        }
    }

    /** A protection plugin: once enabled, it refuses placing, breaking and using containers where the player may not build. */
    public abstract static class Protecting extends BuiltinPlugin implements Listener {
        protected Protecting(String name) {
            super(name);
        }

        protected abstract boolean mayBuild(Player player, Location l);

        @Override
        public void onEnable() {
            getServer().getPluginManager().registerEvents(this, this);
        }

        @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
        void onPlace(BlockPlaceEvent e) {
            if (refused(e.getPlayer(), e.getBlock())) e.setCancelled(true);
        }

        @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
        void onBreak(BlockBreakEvent e) {
            if (refused(e.getPlayer(), e.getBlock())) e.setCancelled(true);
        }

        /** Only the container's use is denied; what the held item does is left to the other handlers. */
        @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
        void onInteract(PlayerInteractEvent e) {
            Block b = e.getClickedBlock();
            // Unlike WorldGuard and GriefPrevention, which also guard doors, levers and other
            // usable blocks, only containers are checked here.
            if (e.getAction() == Action.RIGHT_CLICK_BLOCK && b.getState() instanceof Container && refused(e.getPlayer(), b)) {
                e.setUseInteractedBlock(Event.Result.DENY);
            }
        }

        /** Whether the player may not build at the block, after telling them so. */
        private boolean refused(Player player, Block block) {
            if (mayBuild(player, block.getLocation())) return false;
            player.sendMessage(getName() + ": you may not build here.");
            return true;
        }
    }

    /** One island plugin's islands: looked up by location, created, deleted and reset from the console. */
    public abstract static class Islands<I extends Zone> {
        public final List<I> all = new ArrayList<>();

        /** A new island (with a new id) from the words of {@code island create}. */
        protected abstract I make(String[] a);

        /** The plugin's delete event for the island, fired while it still stands. */
        protected abstract Event deleted(I island);

        /** The plugin's reset event, fired before the island is replaced, or null to fire the delete event instead. */
        protected Event resetted(I old) {
            return null;
        }

        public Optional<I> at(Location l) {
            return all.stream().filter(i -> i.has(l.getBlockX(), l.getBlockZ())).findFirst();
        }

        void run(String[] a) {
            if (a[0].equals("create")) {
                I island = make(a);
                all.add(island);
                print(island.id);
                return;
            }
            boolean reset = a[0].equals("reset");
            if (!reset && !a[0].equals("delete")) throw new IllegalArgumentException();
            I old = all.stream().filter(i -> i.id.equals(a[1])).findFirst().orElse(null);
            if (old == null) {
                print("No island " + a[1]);
                return;
            }
            Event e = reset ? resetted(old) : null;
            if (e == null) e = deleted(old);
            Bukkit.getPluginManager().callEvent(e);
            if (e instanceof Cancellable c && c.isCancelled()) {
                print("Island " + old.id + " stays: the " + e.getEventName() + " was cancelled");
                return;
            }
            all.remove(old);
            if (reset) {
                I island = make(old.args);
                all.add(island);
                print(island.id);
            } else print("Island " + old.id + " deleted");
        }
    }

    /** An event about one island that listeners may cancel. */
    public abstract static class IslandEvent<I> extends CancellableEvent {
        private final I island;

        protected IslandEvent(I island) {
            this.island = island;
        }

        public I getIsland() {
            return island;
        }
    }

    /** One custom-block plugin's blocks: their items by id and the positions where they were placed. */
    public static final class Customs {
        final String plugin;
        private final NamespacedKey key;
        private final Map<String, ItemStack> items = new HashMap<>();
        private final Map<String, String> placed = new HashMap<>();

        Customs(String plugin, NamespacedKey key) {
            this.plugin = plugin;
            this.key = key;
        }

        /** {@code customblock <plugin> <id> <material> [custom-model-data]}. */
        void define(String[] a) {
            ItemStack item = new ItemStack(Material.valueOf(a[2].toUpperCase(Locale.ROOT)));
            ItemMeta meta = item.getItemMeta();
            if (a.length > 3) meta.setCustomModelData(Integer.parseInt(a[3]));
            if (key != null) meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, a[1]);
            item.setItemMeta(meta);
            items.put(a[1], item);
            print("Custom block " + a[0] + ":" + a[1] + " defined");
        }

        public boolean has(String id) {
            return items.containsKey(id);
        }

        /** A copy of the block's item, or null. */
        public ItemStack item(String id) {
            ItemStack item = items.get(id);
            return item == null ? null : item.clone();
        }

        public void place(String id, Location l) {
            if (!has(id)) return;
            l.getBlock().setType(items.get(id).getType());
            placed.put(pos(l), id);
        }

        /** The id of the custom block placed there, while the block keeps its material, else null. */
        public String at(Location l) {
            String id = placed.get(pos(l));
            return id != null && l.getBlock().getType() == items.get(id).getType() ? id : null;
        }

        private static String pos(Location l) {
            return l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ();
        }
    }
}
