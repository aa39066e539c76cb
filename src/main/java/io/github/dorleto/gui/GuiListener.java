/*
 * Keeps the plugin's menus read-only: every click and drag in them is cancelled, and a click on a
 * slot of the menu itself (not the player's own inventory below it) is handed to GuiManager.
 */
package io.github.dorleto.gui;

import io.github.dorleto.DorleTo;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;

/** Cancels clicks and drags in the plugin's menus and routes clicks to their actions. */
public final class GuiListener implements Listener {

    private final DorleTo plugin;

    public GuiListener(DorleTo plugin) {
        this.plugin = plugin;
    }

    /** A click anywhere while a menu is open, shift-clicks from below included, moves nothing. */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        Inventory top = event.getView().getTopInventory();
        if (!(top.getHolder() instanceof GuiManager.Menu menu)) return;
        event.setCancelled(true);
        // Raw slots below the top inventory's size are the menu's own; higher ones are the player's.
        int slot = event.getRawSlot();
        if (slot >= 0 && slot < top.getSize() && event.getWhoClicked() instanceof Player) {
            plugin.guis().click(menu, slot);
        }
    }

    /** Dragging items over a menu could put them into it, so drags are refused. */
    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        if (event.getView().getTopInventory().getHolder() instanceof GuiManager.Menu) event.setCancelled(true);
    }
}
