// Stand-in runtime: what a player does in the game client ("Alice: place 1 64 0"), fired as the game's events.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Container;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.FurnaceBurnEvent;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

import static org.bukkit.Material.*;
import static standin.WorldCommands.say;

/**
 * Turns one typed player action into the game events a real client would cause. run() splits the
 * words and hands each action to its own method, which builds a Bukkit event, fires it through the
 * plugin manager and then applies or undoes the result. Crafting, smelting and fuelling are only
 * checked against the small RECIPES, SMELT and FUEL tables and printed, and no furnace or crafting
 * grid is kept from one action to the next.
 */
public final class Actions {
    /** n of one item make m of another. */
    private record Recipe(Material in, int n, Material out, int m) { }

    /** The few vanilla recipes of the shipped materials: 9 items to a block and back, bread, planks and blaze powder. */
    private static final List<Recipe> RECIPES = new ArrayList<>(List.of(new Recipe(WHEAT, 3, BREAD, 1), new Recipe(OAK_LOG, 1, OAK_PLANKS, 4),
            new Recipe(BLAZE_ROD, 1, BLAZE_POWDER, 2)));
    private static final Map<Material, Material> SMELT = Map.of(RAW_IRON, IRON_INGOT, IRON_ORE, IRON_INGOT,
            RAW_GOLD, GOLD_INGOT, POTATO, BAKED_POTATO, COBBLESTONE, STONE, SAND, GLASS, OAK_LOG, CHARCOAL);
    private static final Map<Material, Integer> FUEL = Map.of(COAL, 1600, CHARCOAL, 1600, COAL_BLOCK, 16000,
            BLAZE_ROD, 2400, OAK_LOG, 300, OAK_PLANKS, 300, STICK, 100);

    static {
        String[] pairs = ("WHEAT HAY_BLOCK IRON_NUGGET IRON_INGOT IRON_INGOT IRON_BLOCK GOLD_NUGGET GOLD_INGOT GOLD_INGOT GOLD_BLOCK "
                + "DIAMOND DIAMOND_BLOCK COAL COAL_BLOCK EMERALD EMERALD_BLOCK LAPIS_LAZULI LAPIS_BLOCK REDSTONE REDSTONE_BLOCK").split(" ");
        for (int i = 0; i < pairs.length; i += 2) {
            RECIPES.add(new Recipe(Material.valueOf(pairs[i]), 9, Material.valueOf(pairs[i + 1]), 1));
            RECIPES.add(new Recipe(Material.valueOf(pairs[i + 1]), 1, Material.valueOf(pairs[i]), 9));
        }
    }

    private Actions() {
    }

    /** Runs one action of the player: "/command", hold, sneak, place, break, click, use, slot, close, pickup, put, craft, smelt, fuel. */
    public static void run(Player p, String action) {
        if (action.startsWith("/")) {
            Console.dispatch(p, action.substring(1));
            return;
        }
        String[] a = action.split("\\s+");
        switch (a[0]) {
            case "hold" -> p.getInventory().setHeldItemSlot(Integer.parseInt(a[1]));
            case "sneak" -> p.setSneaking(a[1].equals("on"));
            case "place" -> place(p, WorldCommands.block(a, 1));
            case "break" -> breakBlock(p, WorldCommands.block(a, 1));
            case "click" -> click(p, WorldCommands.block(a, 1));
            case "use" -> use(p, interact(p, Action.RIGHT_CLICK_AIR, null), null);
            case "slot" -> slot(p, Integer.parseInt(a[1]), a.length > 2 && a[2].equals("shift"));
            case "close" -> p.closeInventory();
            case "pickup" -> pickup(p);
            case "put" -> put(p, WorldCommands.block(a, 1));
            case "craft" -> craft(p);
            case "smelt" -> smelt(p);
            case "fuel" -> fuel(p);
            default -> say("Unknown action: " + action);
        }
    }

    /** Places the held block (with a head's profile); a cancelled or unbuildable placement is undone, else one is used up. */
    private static void place(Player p, Block b) {
        ItemStack hand = p.getInventory().getItemInMainHand();
        if (!hand.getType().isBlock() || hand.getType().isAir() || !b.getType().isAir()) {
            say(p.getName() + " cannot place " + hand.getType() + " there");
            return;
        }
        b.setType(hand.getType());
        if (hand.getItemMeta() instanceof SkullMeta m) b.getWorld().state(b, m.getPlayerProfile());
        BlockPlaceEvent e = new BlockPlaceEvent(b, hand, p, true);
        Bukkit.getPluginManager().callEvent(e);
        if (e.isCancelled() || !e.canBuild()) b.setType(Material.AIR);
        else if (p.getGameMode() != GameMode.CREATIVE) hand.setAmount(hand.getAmount() - 1);
    }

    private static void breakBlock(Player p, Block b) {
        BlockBreakEvent e = new BlockBreakEvent(b, p);
        Bukkit.getPluginManager().callEvent(e);
        if (e.isCancelled()) return;
        // Unlike vanilla, where drops follow loot tables and the tool used, a broken block here
        // drops one item of its own type, so stone drops stone.
        if (p.getGameMode() != GameMode.CREATIVE && !b.getType().isAir()) {
            b.getWorld().dropItemNaturally(b.getLocation().add(0.5, 0.5, 0.5), new ItemStack(b.getType()));
        }
        b.setType(Material.AIR);
    }

    private static PlayerInteractEvent interact(Player p, Action action, Block b) {
        ItemStack hand = p.getInventory().getItemInMainHand();
        PlayerInteractEvent e = new PlayerInteractEvent(p, action, hand.getType().isAir() ? null : hand, b, EquipmentSlot.HAND);
        Bukkit.getPluginManager().callEvent(e);
        return e;
    }

    /** Right-click: opens a container (not sneaking), else uses the held item against the block. */
    private static void click(Player p, Block b) {
        PlayerInteractEvent e = interact(p, Action.RIGHT_CLICK_BLOCK, b);
        if (!p.isSneaking() && e.useInteractedBlock() != Event.Result.DENY && b.getState() instanceof Container c) {
            p.openInventory(c.getInventory());
        } else {
            use(p, e, b.getRelative(BlockFace.UP));
        }
    }

    /** Where the event lets the item be used: a block is placed at {@code above} (if any), food is eaten. */
    private static void use(Player p, PlayerInteractEvent e, Block above) {
        ItemStack item = e.getItem();
        if (item == null || e.useItemInHand() == Event.Result.DENY) return;
        if (item.getType().isBlock()) {
            if (above != null) place(p, above);
        } else if (item.getType().isEdible()) {
            // Eating takes one item at once, with no eating time or hunger change as in the game.
            item.setAmount(item.getAmount() - 1);
            say(p.getName() + " eats " + item.getType());
        }
    }

    /** Clicks a raw slot of the open view; an allowed click on the top inventory takes the stack. */
    private static void slot(Player p, int raw, boolean shift) {
        InventoryView v = p.getOpenInventory();
        InventoryClickEvent e = new InventoryClickEvent(v, raw, shift ? ClickType.SHIFT_LEFT : ClickType.LEFT);
        Bukkit.getPluginManager().callEvent(e);
        ItemStack it = e.getCurrentItem();
        Inventory top = v.getTopInventory();
        if (e.isCancelled() || it == null || e.getClickedInventory() != top) return;
        int n = it.getAmount();
        top.setItem(e.getSlot(), null);
        for (ItemStack rest : p.getInventory().addItem(it).values()) {
            top.setItem(e.getSlot(), rest);
            n -= rest.getAmount();
        }
        say(p.getName() + " takes " + it.getType() + " x" + n);
    }

    private static void pickup(Player p) {
        for (Item i : p.getWorld().getNearbyEntitiesByType(Item.class, p.getLocation(), 2)) {
            ItemStack s = i.getItemStack();
            ItemStack rest = p.getInventory().addItem(s).get(0);
            if (rest == null) i.remove();
            else i.setItemStack(rest);
            int n = s.getAmount() - (rest == null ? 0 : rest.getAmount());
            if (n > 0) say(p.getName() + " picks up " + s.getType() + " x" + n);
        }
    }

    private static void put(Player p, Block b) {
        ItemStack hand = p.getInventory().getItemInMainHand();
        if (!hand.getType().isAir() && b.getState() instanceof Container c) {
            p.getInventory().setItemInMainHand(c.getInventory().addItem(hand).get(0));
        }
    }

    /** The recipe taking the most of up to {@code amount} of the type, or null. */
    private static Recipe recipe(Material type, int amount) {
        Recipe best = null;
        for (Recipe r : RECIPES) if (r.in == type && r.n <= amount && (best == null || r.n > best.n)) best = r;
        return best;
    }

    /** What a grid of one item type crafts (its total amount picks the recipe), or null. */
    static ItemStack result(ItemStack[] grid) {
        Material type = null;
        int total = 0;
        for (ItemStack s : grid) {
            if (s == null) continue;
            if (type != null && s.getType() != type) return null;
            type = s.getType();
            total += s.getAmount();
        }
        // Unlike vanilla crafting, the shape of the grid does not matter, only its single item
        // type and total count. For example, 9 wheat in any slots give a hay block, not bread,
        // because the 9-wheat recipe takes the most.
        Recipe r = recipe(type, total);
        return r == null ? null : new ItemStack(r.out, r.m);
    }

    /** Lays the held item out one per slot as its recipe needs, and prints what the grid would craft. */
    private static void craft(Player p) {
        ItemStack hand = p.getInventory().getItemInMainHand();
        CraftingInventory grid = new CraftingInventory(p);
        Recipe r = recipe(hand.getType(), hand.getAmount());
        for (int i = 1; !hand.getType().isAir() && i <= (r == null ? 1 : r.n); i++) {
            grid.setItem(i, one(hand));
        }
        grid.setResult(result(grid.getMatrix()));
        Bukkit.getPluginManager().callEvent(new PrepareItemCraftEvent(new InventoryView(grid, p.getInventory(), p)));
        ItemStack out = grid.getResult();
        say(p.getName() + " crafts: " + (out == null ? "nothing" : out.getType() + " x" + out.getAmount()));
    }

    private static ItemStack one(ItemStack s) {
        ItemStack one = s.clone();
        one.setAmount(1);
        return one;
    }

    private static void smelt(Player p) {
        ItemStack src = one(p.getInventory().getItemInMainHand());
        Material out = SMELT.get(src.getType());
        if (out == null) {
            say("furnace cannot smelt " + src.getType());
            return;
        }
        // The smelt event fires at once for a single item, with no cook time and no check for
        // fuel, unlike a real furnace.
        FurnaceSmeltEvent e = new FurnaceSmeltEvent(src, new ItemStack(out));
        Bukkit.getPluginManager().callEvent(e);
        say(e.isCancelled() ? "furnace refuses " + src.getType() : "furnace smelts " + src.getType() + " into " + e.getResult().getType());
    }

    private static void fuel(Player p) {
        ItemStack fuel = one(p.getInventory().getItemInMainHand());
        Integer time = FUEL.get(fuel.getType());
        if (time == null) {
            say(fuel.getType() + " is no fuel");
            return;
        }
        FurnaceBurnEvent e = new FurnaceBurnEvent(fuel);
        Bukkit.getPluginManager().callEvent(e);
        say((e.isCancelled() ? "furnace refuses " : "furnace burns ") + fuel.getType());
    }
}
