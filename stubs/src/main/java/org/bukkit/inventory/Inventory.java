// Stand-in for Bukkit's Inventory: numbered slots of item stacks, with a title and a holder.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import net.kyori.adventure.text.Component;

public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final Component title;

    public Inventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() { return holder; }

    public int getSize() { return items.length; }

    /** Stand-in: the title shown when opened. */
    public Component title() { return title; }

    /** The live stack in the slot, or null; a stack used up to amount 0 counts as gone. */
    public ItemStack getItem(int slot) {
        ItemStack s = items[slot];
        if (s != null && (s.getAmount() <= 0 || s.getType().isAir())) items[slot] = s = null;
        return s;
    }

    /** Stores a copy of the stack. */
    public void setItem(int slot, ItemStack item) { items[slot] = item == null ? null : item.clone(); }

    public ItemStack[] getContents() {
        ItemStack[] out = new ItemStack[items.length];
        for (int i = 0; i < out.length; i++) out[i] = getItem(i);
        return out;
    }

    public ItemStack[] getStorageContents() { return getContents(); }

    /** Fills similar stacks first, then empty slots; returns what did not fit by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            ItemStack s = add[i];
            int n = s.getAmount();
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < items.length && n > 0; slot++) {
                    ItemStack t = getItem(slot);
                    if (pass == 0 ? t == null || !t.isSimilar(s) : t != null) continue;
                    if (t == null) {
                        items[slot] = t = s.clone();
                        t.setAmount(0);
                    }
                    int put = Math.max(0, Math.min(n, s.getMaxStackSize() - t.getAmount()));
                    t.setAmount(t.getAmount() + put);
                    n -= put;
                }
            }
            if (n > 0) {
                ItemStack rest = s.clone();
                rest.setAmount(n);
                left.put(i, rest);
            }
        }
        return left;
    }

    public void clear() { Arrays.fill(items, null); }
}
