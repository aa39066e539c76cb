/* Stand-in for ShopGUI+'s API: sell prices per unit by material (from the console word `shopprice`). */
package net.brcdev.shopgui;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class ShopGuiPlusApi {
    public static final Map<Material, Double> PRICES = new HashMap<>();

    private ShopGuiPlusApi() {
    }

    /** The sell price of the whole stack, or -1 when the shop does not buy it. */
    public static double getItemStackPriceSell(Player player, ItemStack item) {
        Double price = PRICES.get(item.getType());
        return price == null ? -1 : price * item.getAmount();
    }
}
