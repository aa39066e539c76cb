// Stand-in for Bukkit's HumanEntity: a player's inventory, open inventory view and game mode.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

import standin.WorldCommands;

public abstract class HumanEntity extends Entity implements InventoryHolder {
    private final PlayerInventory inventory = new PlayerInventory(this);
    /** Null while no inventory is open. */
    private InventoryView view;
    private GameMode mode = GameMode.SURVIVAL;

    protected HumanEntity(UUID id) { super(id); }

    public abstract String getName();

    @Override
    public PlayerInventory getInventory() { return inventory; }

    public GameMode getGameMode() { return mode; }

    public void setGameMode(GameMode mode) { this.mode = mode; }

    /** Closes the open inventory, then opens this one and prints its title and filled slots. */
    public InventoryView openInventory(Inventory inv) {
        closeInventory();
        view = new InventoryView(inv, inventory, this);
        Bukkit.getServer().print("[" + getName() + " opened] " + WorldCommands.plain(inv.title()));
        WorldCommands.list(inv);
        return view;
    }

    /** The open view; with none open, the player's own crafting view, as in the game. */
    public InventoryView getOpenInventory() {
        return view != null ? view : new InventoryView(new CraftingInventory(this), inventory, this);
    }

    public void closeInventory() { view = null; }
}
