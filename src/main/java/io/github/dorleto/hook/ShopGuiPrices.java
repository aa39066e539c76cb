/*
 * Looks up a ShopGUI+ sell price for one item of a stack on behalf of a given player.
 */
package io.github.dorleto.hook;

import net.brcdev.shopgui.ShopGuiPlusApi;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Quotes ShopGUI+ sell prices.
 */
public final class ShopGuiPrices {

    private ShopGuiPrices() {
    }

    /**
     * The player's ShopGUI+ sell price for a single unit of a stack.
     */
    public static double unitPrice(final Player player, final ItemStack item) {
        // The clone is set to 1, so the caller's stack keeps its amount.
        final ItemStack one = item.clone();
        one.setAmount(1);
        return ShopGuiPlusApi.getItemStackPriceSell(player, one);
    }
}
