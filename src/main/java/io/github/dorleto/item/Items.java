/*
 * Builds and reads the plugin's generator and drop items, tagging each with a tier id in its
 * persistent data container under keys from Keys, so Keys.init must run before any method here.
 * The builders apply custom-block appearance and Looks cosmetics, then render config names and
 * lore through Msg after braces converts {token} placeholders. The readers go through read, which
 * returns null for empty or meta-less stacks, and the public getters add defaults on top.
 */
package io.github.dorleto.item;

import io.github.dorleto.config.Tier;
import io.github.dorleto.config.TierRegistry;
import io.github.dorleto.hook.CustomBlocks;
import io.github.dorleto.text.Msg;

import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/** Builds and reads the plugin's player items — generators and generated drops. */
public final class Items {

    private Items() {
    }

    /** A generator item for a tier, stacked to {@code amount}. */
    public static ItemStack generator(Tier tier, TierRegistry tiers, int amount) {
        // Clamps the amount to at least one, so 0 or a negative amount still gives a single item.
        ItemStack item = new ItemStack(tier.block(), Math.max(1, amount));
        ItemMeta meta = CustomBlocks.appearance(tier.look().custom(), item.getItemMeta());
        Looks.apply(meta, tier.look());

        // next is null for the last tier, and shows as "-" in the next placeholder.
        Tier next = tiers.next(tier);
        // The same resolvers feed both the name and every lore line, so interval, value, next or
        // upgrade may appear in either.
        TagResolver[] values = {
                Msg.v("interval", tier.intervalSeconds()),
                Msg.v("value", Msg.money(tier.averageValue())),
                Msg.c("next", next == null ? "-" : next.name()),
                Msg.v("upgrade", Msg.money(tier.upgradeCost())),
        };
        meta.displayName(Msg.item(braces(tier.name()), values));
        meta.lore(Msg.itemLines(tier.lore().stream().map(Items::braces).toList(), values));

        // Tags the stack with the tier id, which generatorTier reads back.
        meta.getPersistentDataContainer().set(Keys.GENERATOR, PersistentDataType.STRING, tier.id());
        item.setItemMeta(meta);
        return item;
    }

    /** A generated drop for a tier's variant, stacked to {@code amount}. */
    public static ItemStack drop(Tier tier, Tier.Drop d, int amount) {
        // A custom item from CustomBlocks replaces the plain material when one exists; a null
        // result falls back to the drop's material.
        ItemStack item = CustomBlocks.item(d.look().custom());
        if (item == null) item = new ItemStack(d.material());
        item.setAmount(Math.max(1, amount));

        ItemMeta meta = item.getItemMeta();
        Looks.apply(meta, d.look());

        TagResolver value = Msg.v("value", Msg.money(d.value()));
        // An empty name or lore leaves the item's existing name or lore unchanged.
        if (!d.name().isEmpty()) meta.displayName(Msg.item(braces(d.name()), value));
        if (!d.lore().isEmpty())
            meta.lore(Msg.itemLines(d.lore().stream().map(Items::braces).toList(), value));

        // The drop key holds the tier id, not the variant. The variant gets its own key only when
        // it is non-empty, and dropVariant maps its absence back to "".
        meta.getPersistentDataContainer().set(Keys.DROP, PersistentDataType.STRING, tier.id());
        if (!d.id().isEmpty())
            meta.getPersistentDataContainer().set(Keys.DROP_VARIANT, PersistentDataType.STRING, d.id());
        item.setItemMeta(meta);
        return item;
    }

    /** The tier id a generator item carries, or {@code null} for a non-generator. */
    public static String generatorTier(ItemStack item) {
        return read(item, Keys.GENERATOR);
    }

    /** The tier id a generated drop carries, or {@code null}. */
    public static String dropTier(ItemStack item) {
        return read(item, Keys.DROP);
    }

    /** The drop-variant id a generated drop carries, or {@code ""}. */
    public static String dropVariant(ItemStack item) {
        String id = read(item, Keys.DROP_VARIANT);
        return id == null ? "" : id;
    }

    /** {@code true} when the item is a plugin-made generated drop. */
    public static boolean isDrop(ItemStack item) {
        return dropTier(item) != null;
    }

    private static String read(ItemStack item, NamespacedKey key) {
        // Checks hasItemMeta first, so stacks without meta return null instead of being given new
        // meta just to be read.
        if (isEmpty(item) || !item.hasItemMeta()) return null;
        PersistentDataContainer pdc = item.getItemMeta().getPersistentDataContainer();
        return pdc.get(key, PersistentDataType.STRING);
    }

    /** Converts the {@code {token}} placeholders in config strings to MiniMessage tags. */
    public static String braces(String s) {
        // Only lowercase letters and underscores count as a token, so "Earns {value}" becomes
        // "Earns <value>" while "{Value}" stays as it is.
        return s.replaceAll("\\{([a-z_]+)}", "<$1>");
    }

    /** {@code true} for a missing, AIR, or zero-amount stack. */
    public static boolean isEmpty(ItemStack item) {
        // A stack with an amount of zero or below counts as empty, along with null and air types.
        return item == null || item.getType().isAir() || item.getAmount() <= 0;
    }
}
