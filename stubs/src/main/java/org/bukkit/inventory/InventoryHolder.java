// Stand-in for Bukkit's InventoryHolder: what owns an inventory (a container, a player, a plugin's menu).
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
