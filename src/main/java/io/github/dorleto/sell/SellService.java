/*
 * Prices sellable drop items and pays the seller, either for the main-hand stack or for every
 * priced stack in an inventory, and builds the Sell Wand item. Every sale follows the same order:
 * price each stack through valueOf, scale it by multiplier (config base, best multiplier
 * permission, event factor), deposit, and only after a successful deposit clear the sold stacks
 * and play the sell effect. Wand state lives entirely in the item's persistent data container.
 * updateWandLore re-renders the lore from those tags, so callers set tags first and call it before
 * writing the meta back.
 */
package io.github.dorleto.sell;

import io.github.dorleto.DorleTo;
import io.github.dorleto.config.Tier;
import io.github.dorleto.fx.Effects;
import io.github.dorleto.hook.ShopGuiPrices;
import io.github.dorleto.item.Items;
import io.github.dorleto.item.Keys;
import io.github.dorleto.text.Msg;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/** Sell math and the Sell Wand item. Sells always deposit money to the seller. */
public final class SellService {

    /**
     * Granted permissions named with this prefix plus a number, such as
     * "dorleto.sell.multiplier.1.5", offer that multiplier; names are lowercased before the
     * prefix test.
     */
    private static final String MULT_PREFIX = "dorleto.sell.multiplier.";

    private final DorleTo plugin;

    public SellService(DorleTo plugin) {
        this.plugin = plugin;
    }

    /** Outcome of a sell action. */
    public record SellResult(int items, double money) {
        /**
         * Returned whenever nothing was priced or payment failed; callers detect it by items() ==
         * 0.
         */
        public static final SellResult NONE = new SellResult(0, 0);
    }

    /** Sells the item in the player's MAIN hand. */
    public SellResult sellHand(Player p) {
        ItemStack hand = p.getInventory().getItemInMainHand();
        if (Items.isEmpty(hand)) return SellResult.NONE;
        double unit = valueOf(p, hand);
        if (unit <= 0D) return SellResult.NONE;
        int amount = hand.getAmount();
        // For example, unit 2.0, amount 32 and multiplier 1.5 give a payout of 96.0.
        double payout = unit * amount * multiplier(p);
        // The deposit comes before the hand is cleared, so a rejected deposit leaves the items in
        // place; non-finite or negative payouts never reach the economy.
        if (!Double.isFinite(payout) || payout < 0D || !plugin.money().deposit(p, payout)) return SellResult.NONE;
        p.getInventory().setItemInMainHand(null);
        plugin.effects().to(Effects.Action.SELL, p);
        return new SellResult(amount, payout);
    }

    /** Sells every sellable item in the player's inventory. */
    public SellResult sellAll(Player p) {
        // An extra multiplier of 1 means only the player's own multiplier applies.
        return sellInventory(p, p.getInventory(), 1D);
    }

    /**
     * Sells every sellable item in the given inventory for {@code extraMultiplier}× the seller's multiplier, then
     * clears those slots and deposits the total. Used for both player inventories and opened containers via the
     * Sell Wand. The extra multiplier is applied on top of (not instead of) the seller's own multiplier. Values and
     * the money go to the {@code seller}.
     */
    public SellResult sellInventory(Player seller, Inventory inv, double extraMultiplier) {
        // NaN, infinite or negative extra multipliers return NONE before any slot is read.
        if (seller == null || inv == null || !Double.isFinite(extraMultiplier) || extraMultiplier < 0D)
            return SellResult.NONE;
        List<Integer> slots = new ArrayList<>();
        int totalItems = 0;
        double baseTotal = 0D; // sum of raw values, multiplied once at the end
        int size = inv.getSize();
        for (int i = 0; i < size; i++) {
            ItemStack it = inv.getItem(i);
            if (Items.isEmpty(it)) continue;
            double unit = valueOf(seller, it);
            if (unit <= 0D) continue;
            int a = it.getAmount();
            // Unpriced stacks are never recorded, so they stay in the inventory after the sale.
            slots.add(i); // track by SLOT so we can clear exactly the sold stacks after paying
            totalItems += a;
            baseTotal += unit * a;
        }
        // An inventory with no priced stacks returns without touching the economy.
        if (totalItems == 0) return SellResult.NONE;
        // For example, stacks of 10 at 2.0 and 5 at 4.0 give baseTotal 40; with multiplier 1.5 and
        // extra 2 the payout is 120.
        double payout = baseTotal * multiplier(seller) * extraMultiplier;
        if (!Double.isFinite(payout) || payout < 0D || !plugin.money().deposit(seller, payout)) return SellResult.NONE;
        // Runs only after the deposit succeeded.
        for (int slot : slots) inv.setItem(slot, null);
        plugin.effects().to(Effects.Action.SELL, seller);
        return new SellResult(totalItems, payout);
    }

    /** Sell multiplier for a player: config base, best matching permission (highest multiplier wins), times event multiplier. */
    public double multiplier(Player p) {
        // The base is a floor: a permission only replaces it when larger, so base 1.0 with
        // permissions 1.5 and 2 yields 2.
        double best = plugin.settings().baseSellMultiplier();
        if (p != null) {
            for (PermissionAttachmentInfo info : p.getEffectivePermissions()) {
                // Permissions explicitly set to false are skipped.
                if (!info.getValue()) continue;
                String perm = info.getPermission().toLowerCase(Locale.ROOT);
                if (!perm.startsWith(MULT_PREFIX)) continue;
                try {
                    // A suffix such as "abc" throws and is ignored by the catch below.
                    double parsed = Double.parseDouble(perm.substring(MULT_PREFIX.length()));
                    if (Double.isFinite(parsed) && parsed > best) best = parsed;
                } catch (NumberFormatException ignored) {
                    // Bad permission suffix -> ignore.
                }
            }
        }
        // The event factor applies after the best value is chosen, so 2.0 with an event factor of
        // 1.5 gives 3.0; a null player gets base times event factor.
        return best * plugin.events().sellMultiplier();
    }

    /**
     * Unit value of a drop item. With "shopgui-prices" enabled and ShopGUI+ present, the price comes from ShopGUI+
     * (if it has one); otherwise it comes from the generated drop tier.
     *
     * @param seller the player the ShopGUI+ price is looked up for
     */
    public double valueOf(Player seller, ItemStack item) {
        // Items without a drop tier, or whose tier is not loaded, are worth 0, which every sell
        // path treats as unsellable.
        String tierId = Items.dropTier(item);
        if (tierId == null) return 0D;
        Tier tier = plugin.tiers().get(tierId);
        if (tier == null) return 0D;
        // optional ShopGUI+ pricing (not a hard dependency — only when the server opted in).
        if (plugin.settings().shopGuiPrices() && Bukkit.getPluginManager().isPluginEnabled("ShopGUIPlus")) {
            double price = ShopGuiPrices.unitPrice(seller, item);
            // A negative price means ShopGUI+ has none, so the tier value is used; a price of
            // exactly 0 is returned as is and makes the item unsellable.
            if (price >= 0D) return price;
        }
        return tier.drop(Items.dropVariant(item)).value();
    }

    // ---- the Sell Wand ----

    /** Whether a stack is a Sell Wand (has the uses tag). */
    public boolean isWand(ItemStack item) {
        // Only an INTEGER uses tag marks a wand; the other wand tags are not checked.
        return !Items.isEmpty(item) && item.hasItemMeta()
                && item.getItemMeta().getPersistentDataContainer().has(Keys.WAND_USES, PersistentDataType.INTEGER);
    }

    /** Creates a Sell Wand with the given uses (-1 = unlimited) and earnings multiplier. */
    public ItemStack createWand(int uses, double multiplier) {
        ItemStack wand = new ItemStack(Material.BLAZE_ROD);
        ItemMeta meta = wand.getItemMeta();

        // Unbreaking 1 with HIDE_ENCHANTS gives the enchantment glint without an enchantment line;
        // if the lookup returns null the wand simply has no glint.
        Enchantment glint = Enchantment.getByKey(NamespacedKey.minecraft("unbreaking"));
        if (glint != null) {
            meta.addEnchant(glint, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }
        meta.displayName(Msg.item(plugin.msg().raw("wand-name")));

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // Uses of -1 mean unlimited; the earned and sold counters start at zero.
        pdc.set(Keys.WAND_USES, PersistentDataType.INTEGER, uses);
        pdc.set(Keys.WAND_MULTIPLIER, PersistentDataType.DOUBLE, multiplier);
        pdc.set(Keys.WAND_EARNED, PersistentDataType.DOUBLE, 0D);
        pdc.set(Keys.WAND_SOLD, PersistentDataType.INTEGER, 0);
        // Each wand gets its own random id, so no two created wands carry identical tag data.
        pdc.set(Keys.WAND_ID, PersistentDataType.STRING, UUID.randomUUID().toString());

        // The lore is written onto the meta before setItemMeta applies it to the stack.
        updateWandLore(meta);
        wand.setItemMeta(meta);
        return wand;
    }

    /** Rewrites a wand's lore from its current tags. */
    public void updateWandLore(ItemMeta meta) {
        if (meta == null) return;
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // Defaults match createWand's meanings, so a missing uses tag is shown as unlimited.
        int uses = pdc.getOrDefault(Keys.WAND_USES, PersistentDataType.INTEGER, -1);
        double mult = pdc.getOrDefault(Keys.WAND_MULTIPLIER, PersistentDataType.DOUBLE, 1D);
        double earned = pdc.getOrDefault(Keys.WAND_EARNED, PersistentDataType.DOUBLE, 0D);
        int sold = pdc.getOrDefault(Keys.WAND_SOLD, PersistentDataType.INTEGER, 0);

        // Negative uses show the "wand-unlimited" text parsed as MiniMessage; other values are
        // inserted as plain numbers.
        meta.lore(Msg.itemLines(plugin.msg().rawList("wand-lore"),
                Msg.v("multiplier", Msg.money(mult)),
                uses < 0 ? Msg.c("uses", plugin.msg().raw("wand-unlimited")) : Msg.v("uses", uses),
                Msg.v("earned", Msg.money(earned)),
                Msg.v("sold", sold)));
    }
}
