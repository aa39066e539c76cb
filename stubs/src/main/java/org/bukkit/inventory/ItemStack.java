// Stand-in for Bukkit's ItemStack: a type, an amount and a meta that is copied in and out.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    /** Null while the meta is blank. */
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }

    public int getAmount() { return amount; }

    public void setAmount(int amount) { this.amount = amount; }

    public int getMaxStackSize() { return type.getMaxStackSize(); }

    private ItemMeta blank() { return type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta(); }

    /** A copy of the meta (a blank one when none is set); null for air. */
    public ItemMeta getItemMeta() { return type.isAir() ? null : meta != null ? meta.clone() : blank(); }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null || meta.equals(blank()) ? null : meta.clone();
        return true;
    }

    public boolean hasItemMeta() { return meta != null; }

    /** Same type and equal meta; the amount may differ. */
    public boolean isSimilar(ItemStack other) {
        return other != null && other.type == type && Objects.equals(meta, other.meta);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta == null ? null : meta.clone();
        return copy;
    }

    @Override
    public boolean equals(Object o) { return o instanceof ItemStack s && isSimilar(s) && s.amount == amount; }

    @Override
    public int hashCode() { return Objects.hash(type, amount, meta); }
}
