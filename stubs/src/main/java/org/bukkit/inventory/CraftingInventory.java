// Stand-in for Bukkit's CraftingInventory: slot 0 is the result, slots 1-9 the grid.
package org.bukkit.inventory;

import java.util.Arrays;

import net.kyori.adventure.text.Component;

public class CraftingInventory extends Inventory {
    public CraftingInventory(InventoryHolder holder) { super(holder, 10, Component.text("Crafting")); }

    public ItemStack[] getMatrix() { return Arrays.copyOfRange(getContents(), 1, 10); }

    public ItemStack getResult() { return getItem(0); }

    public void setResult(ItemStack result) { setItem(0, result); }
}
