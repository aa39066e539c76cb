// Stand-in runtime: the console words about the world and players (setblock, give, tp, xp, gamemode, look, show,
// chunk, explode, piston, crafter), and how the stand-in prints items, inventories and boss bars.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.block.Crafter;
import org.bukkit.block.Skull;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.block.BlockPistonEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.CrafterCraftEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class WorldCommands {
    private WorldCommands() {
    }

    /** Runs the word when it is one of these; false otherwise. */
    public static boolean run(String word, String[] a) {
        World w = Bukkit.getServer().world();
        switch (word) {
            case "setblock" -> block(a, 0).setType(material(a[3]));
            case "give" -> {
                Player p = Bukkit.getServer().known(a[0]);
                ItemStack item = new ItemStack(material(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                p.getInventory().addItem(item).values().forEach(rest -> w.dropItem(p.getLocation(), rest));
            }
            case "tp" -> Bukkit.getServer().known(a[0]).teleport(new Location(w, Double.parseDouble(a[1]),
                    Double.parseDouble(a[2]), Double.parseDouble(a[3])));
            case "xp" -> Bukkit.getServer().known(a[0]).setLevel(Integer.parseInt(a[1]));
            case "gamemode" -> Bukkit.getServer().known(a[1]).setGameMode(GameMode.valueOf(a[0].toUpperCase(Locale.ROOT)));
            case "look" -> look(block(a, 0));
            case "show" -> show(Bukkit.getServer().known(a[0]));
            case "chunk" -> w.setChunkLoaded(w.getChunkAt(Integer.parseInt(a[1]), Integer.parseInt(a[2])), a[0].equals("load"));
            case "explode" -> explode(block(a, 0), Double.parseDouble(a[3]));
            case "piston" -> piston(block(a, 0), BlockFace.valueOf(a[3].toUpperCase(Locale.ROOT)), a.length > 4 && a[4].equals("retract"));
            case "crafter" -> crafter(block(a, 0));
            default -> {
                return false;
            }
        }
        return true;
    }

    static void say(String line) { Bukkit.getServer().print(line); }

    /** The block at the three coordinates starting at a[from]. */
    static Block block(String[] a, int from) {
        return Bukkit.getServer().world().getBlockAt(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private static Material material(String name) {
        Material m = Material.matchMaterial(name);
        if (m == null) throw new IllegalArgumentException("Unknown material " + name);
        return m;
    }

    public static String plain(Component c) { return PlainTextComponentSerializer.plainText().serialize(c); }

    /** "name pct%". */
    public static String bar(BossBar b) { return plain(b.name()) + " " + Math.round(b.progress() * 100) + "%"; }

    /** TYPE xA "name", then | and each lore line when asked. */
    static String describe(ItemStack s, boolean lore) {
        StringBuilder d = new StringBuilder(s.getType() + " x" + s.getAmount());
        ItemMeta m = s.getItemMeta();
        if (m.hasDisplayName()) d.append(" \"").append(plain(m.displayName())).append('"');
        if (lore && m.hasLore()) m.lore().forEach(l -> d.append(" | ").append(plain(l)));
        return d.toString();
    }

    /** Prints each filled slot. */
    public static void list(Inventory inv) {
        for (int i = 0; i < inv.getSize(); i++) {
            if (inv.getItem(i) != null) say("  slot " + i + ": " + describe(inv.getItem(i), true));
        }
    }

    /** The block (its head texture's start, its container's slots), then the items and texts within 2 blocks of its top. */
    private static void look(Block b) {
        String line = "block " + b.getX() + " " + b.getY() + " " + b.getZ() + ": " + b.getType();
        BlockState state = b.getState();
        if (state instanceof Skull s && s.getPlayerProfile() != null) {
            for (var p : s.getPlayerProfile().getProperties()) {
                if (p.getName().equals("textures")) line += " skull " + p.getValue().substring(0, Math.min(20, p.getValue().length()));
            }
        }
        say(line);
        if (state instanceof Container c) list(c.getInventory());
        for (Entity e : b.getWorld().getNearbyEntitiesByType(Entity.class, b.getLocation().add(0.5, 1, 0.5), 2)) {
            if (e instanceof Item i) say("  item " + describe(i.getItemStack(), false));
            if (e instanceof TextDisplay t) say("  text \"" + plain(t.text()).replace("\n", " | ") + "\"");
        }
    }

    /** The player's inventory, open inventory and boss bars. */
    private static void show(Player p) {
        say(p.getName() + " inventory (holding slot " + p.getInventory().getHeldItemSlot() + "):");
        list(p.getInventory());
        Inventory top = p.getOpenInventory().getTopInventory();
        if (!(top instanceof CraftingInventory)) {
            say(p.getName() + " has open: " + plain(top.title()));
            list(top);
        }
        p.bossBars().forEach(b -> say(p.getName() + " boss bar: " + bar(b)));
    }

    /** The non-air blocks within the radius; those left in the event's list become air. */
    private static void explode(Block center, double radius) {
        List<Block> blocks = new ArrayList<>();
        int r = (int) Math.ceil(radius);
        for (int x = -r; x <= r; x++) {
            for (int y = -r; y <= r; y++) {
                for (int z = -r; z <= r; z++) {
                    Block b = center.getWorld().getBlockAt(center.getX() + x, center.getY() + y, center.getZ() + z);
                    // Every non-air block whose offset lies inside the radius as a sphere goes in
                    // the list, unlike Minecraft's ray-cast explosions that weigh blast
                    // resistance. Radius 1.5 gives r = 2 and keeps offsets with x²+y²+z² ≤ 2.25:
                    // the centre and its 6 face and 12 edge neighbours, but not the 8 corners (3 >
                    // 2.25).
                    if (x * x + y * y + z * z <= radius * radius && !b.getType().isAir()) blocks.add(b);
                }
            }
        }
        EntityExplodeEvent e = new EntityExplodeEvent(blocks);
        Bukkit.getPluginManager().callEvent(e);
        List<Block> gone = e.isCancelled() ? List.of() : e.blockList();
        gone.forEach(b -> b.setType(Material.AIR));
        say("explosion destroyed " + gone.size() + " blocks");
    }

    /** Extending pushes up to 12 blocks in front one step; retracting pulls the block two steps in front one step back. */
    private static void piston(Block piston, BlockFace face, boolean retract) {
        List<Block> blocks = new ArrayList<>();
        BlockPistonEvent e;
        if (retract) {
            Block b = piston.getRelative(face).getRelative(face);
            if (!b.getType().isAir()) blocks.add(b);
            face = face.getOppositeFace();
            e = new BlockPistonRetractEvent(blocks);
        } else {
            for (Block b = piston.getRelative(face); blocks.size() < 12 && !b.getType().isAir(); b = b.getRelative(face)) blocks.add(b);
            e = new BlockPistonExtendEvent(blocks);
        }
        Bukkit.getPluginManager().callEvent(e);
        if (e.isCancelled()) {
            say("piston blocked");
            return;
        }
        // The farthest block moves first, so none is moved onto another.
        for (int i = blocks.size() - 1; i >= 0; i--) {
            Block from = blocks.get(i), to = from.getRelative(face);
            Object state = from.getWorld().state(from);
            to.setType(from.getType());
            from.setType(Material.AIR);
            to.getWorld().state(to, state);
        }
        say("piston moved " + blocks.size() + " blocks");
    }

    /** What the crafter's slots craft, unless the event cancels it or clears the result. */
    private static void crafter(Block b) {
        ItemStack out = b.getState() instanceof Crafter c ? Actions.result(c.getInventory().getContents()) : null;
        if (out != null) {
            CrafterCraftEvent e = new CrafterCraftEvent(b, out);
            Bukkit.getPluginManager().callEvent(e);
            out = e.isCancelled() ? null : e.getResult();
        }
        say(out == null || out.getType().isAir() ? "crafter crafts nothing" : "crafter crafts " + out.getType() + " x" + out.getAmount());
    }
}
