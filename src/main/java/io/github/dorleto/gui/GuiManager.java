/*
 * Builds the three chest menus (a generator's upgrade menu, the shop, a player's own generators)
 * and runs what a click on their slots does, then draws the menu anew in place.
 */
package io.github.dorleto.gui;

import io.github.dorleto.DorleTo;
import io.github.dorleto.config.Tier;
import io.github.dorleto.data.Generator;
import io.github.dorleto.gen.GeneratorService;
import io.github.dorleto.item.Items;
import io.github.dorleto.text.Msg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Opens the plugin's menus and acts on clicks in them. */
public final class GuiManager {

    private final DorleTo plugin;

    public GuiManager(DorleTo plugin) {
        this.plugin = plugin;
    }

    /** Marks an inventory as one of our menus and holds what each slot does when clicked. */
    static final class Menu implements InventoryHolder {
        final Map<Integer, Runnable> actions = new HashMap<>();
        Runnable redraw;
        Inventory inventory;

        @Override
        public Inventory getInventory() {
            return inventory;
        }

        void put(int slot, ItemStack item, Runnable action) {
            inventory.setItem(slot, item);
            if (action != null) actions.put(slot, action);
        }
    }

    /** Opens the upgrade menu of one generator: itself, its next tier, repair and pick-up. */
    public void openUpgrade(Player p, Generator g) {
        open(p, 27, Msg.parse(plugin.settings().upgradeTitle()), m -> drawUpgrade(p, g, m));
    }

    /** Opens the shop of the buyable tiers. */
    public void openShop(Player p) {
        open(p, plugin.settings().shopRows() * 9, Msg.parse(plugin.settings().shopTitle()), m -> drawShop(p, m));
    }

    /** Opens the list of the player's own generators. */
    public void openMine(Player p) {
        // One row per nine generators, at most six rows; generators beyond 54 are not listed.
        int rows = Math.min(6, Math.max(1, (plugin.store().byOwner(p.getUniqueId()).size() + 8) / 9));
        open(p, rows * 9, plugin.msg().get("my-generators-title"), m -> drawMine(p, m));
    }

    /** A click on a top slot of one of our menus: runs that slot's action and redraws the menu. */
    void click(Menu m, int slot) {
        Runnable action = m.actions.get(slot);
        if (action == null) return;
        action.run();
        m.redraw.run();
    }

    private void open(Player p, int size, Component title, Consumer<Menu> draw) {
        Menu m = new Menu();
        m.inventory = Bukkit.createInventory(m, size, title);
        m.redraw = () -> {
            m.inventory.clear();
            m.actions.clear();
            draw.accept(m);
        };
        m.redraw.run();
        p.openInventory(m.inventory);
    }

    private void drawUpgrade(Player p, Generator g, Menu m) {
        Tier tier = plugin.tiers().get(g.tierId());
        // A generator picked up or removed meanwhile leaves the menu empty.
        if (tier == null || plugin.store().get(g.pos()) != g) return;
        GeneratorService gs = plugin.generators();
        m.put(10, generatorIcon(tier, g, null), null);

        // The last tier shows a barrier, whose click still asks upgrade and so tells max-tier.
        Tier next = plugin.tiers().next(tier);
        TagResolver[] v = next == null ? new TagResolver[0] : new TagResolver[]{
                Msg.c("tier", GeneratorService.label(next, g.amount())),
                Msg.v("cost", Msg.money(GeneratorService.upgradeCost(tier, g))),
                Msg.v("level", next.requiredLevel())};
        ItemStack icon = next == null ? button(Material.BARRIER, "gui-max-tier")
                : dress(Items.generator(next, plugin.tiers(), 1), next.name(),
                        lore(levelLore(next), "gui-upgrade-lore"), v);
        m.put(12, icon, () -> plugin.msg().send(p,
                switch (gs.upgrade(p, g)) {
                    case OK -> "upgraded";
                    case MAX_TIER -> "max-tier";
                    case NO_MONEY -> "no-money";
                    case LOW_LEVEL -> "low-level";
                    case CORRUPTED -> "corrupted-repair-first";
                    case PROTECTED -> "protected";
                    case NOT_OWNER -> "not-owner";
                    case NOT_FOUND -> "generator-gone";
                }, v));
        if (g.corrupted()) {
            m.put(14, button(Material.ANVIL, "gui-repair", Msg.v("cost", Msg.money(gs.repairCost(g)))),
                    () -> gs.repair(p, g));
        }
        m.put(16, button(Material.HOPPER, "gui-pickup"), () -> {
            // Asked before fits, so a stale menu says the generator is gone rather than that the inventory is full.
            if (plugin.store().get(g.pos()) != g) plugin.msg().send(p, "generator-gone");
            else if (!gs.fits(p, g)) plugin.msg().send(p, "inventory-full");
            // Closing inside the click event is unsafe on a real server, so it waits a tick.
            else if (gs.pickup(p, g)) Bukkit.getScheduler().runTask(plugin, () -> p.closeInventory());
        });
    }

    private void drawShop(Player p, Menu m) {
        int slot = 0;
        for (Tier t : plugin.tiers().all()) {
            if (!t.buyable() || slot >= m.inventory.getSize()) continue;
            TagResolver[] v = {Msg.c("tier", t.name()), Msg.v("cost", Msg.money(t.buyPrice())),
                    Msg.v("level", t.requiredLevel())};
            m.put(slot++, dress(Items.generator(t, plugin.tiers(), 1), t.name(),
                    lore(levelLore(t), "gui-shop-lore"), v), () -> {
                if (!plugin.generators().meetsLevel(p, t)) {
                    plugin.msg().send(p, "low-level", v);
                } else if (!plugin.money().withdraw(p, t.buyPrice())) {
                    plugin.msg().send(p, "no-money", v);
                } else {
                    GeneratorService.give(p, Items.generator(t, plugin.tiers(), 1));
                    plugin.msg().send(p, "bought", v);
                }
            });
        }
    }

    private void drawMine(Player p, Menu m) {
        GeneratorService gs = plugin.generators();
        int slot = 0;
        for (Generator g : plugin.store().byOwner(p.getUniqueId())) {
            Tier t = plugin.tiers().get(g.tierId());
            if (t == null || slot >= m.inventory.getSize()) continue;
            m.put(slot++, generatorIcon(t, g,
                    g.corrupted() ? "gui-mine-repair-lore" : "gui-mine-lore"), () -> {
                if (g.corrupted()) gs.repair(p, g);
                else if (!gs.fits(p, g)) plugin.msg().send(p, "inventory-full");
                else gs.pickupRemote(p, g);
            });
        }
    }

    /** The generator's item named with its label, telling its amount, place and corruption. */
    private ItemStack generatorIcon(Tier tier, Generator g, String action) {
        return dress(Items.generator(tier, plugin.tiers(), 1), GeneratorService.label(tier, g.amount()),
                lore("gui-generator-lore", g.corrupted() ? "gui-corrupted-lore" : null, action),
                Msg.v("amount", g.amount()), Msg.v("world", g.pos().world()),
                Msg.v("location", g.pos().x() + " " + g.pos().y() + " " + g.pos().z()),
                Msg.v("cost", Msg.money(plugin.generators().repairCost(g))));
    }

    /** The required-level lore key, when levels are on and the tier asks for one. */
    private String levelLore(Tier t) {
        return plugin.settings().levelsEnabled() && t.requiredLevel() > 0 ? "gui-level-lore" : null;
    }

    /** The lore lines of the given message keys in turn; null keys are skipped. */
    private List<String> lore(String... keys) {
        List<String> out = new ArrayList<>();
        for (String k : keys) if (k != null) out.addAll(plugin.msg().rawList(k));
        return out;
    }

    /** A button of {@code type} named and described by {@code key-name} and {@code key-lore}. */
    private ItemStack button(Material type, String key, TagResolver... values) {
        return dress(new ItemStack(type), plugin.msg().raw(key + "-name"), lore(key + "-lore"), values);
    }

    /** Gives an item a MiniMessage name and adds lore lines under its own, with the placeholders filled. */
    private static ItemStack dress(ItemStack item, String name, List<String> lore, TagResolver... values) {
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Msg.item(name, values));
        List<Component> lines = meta.lore() == null ? new ArrayList<>() : new ArrayList<>(meta.lore());
        lines.addAll(Msg.itemLines(lore, values));
        meta.lore(lines);
        item.setItemMeta(meta);
        return item;
    }
}
