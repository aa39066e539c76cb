// Stand-in for Bukkit's InventoryClickEvent: a click on a raw slot of an open view (top inventory first, then the player's).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

import standin.CancellableEvent;

public class InventoryClickEvent extends CancellableEvent {
    private final InventoryView view;
    private final int raw;
    private final ClickType click;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
        this.view = view;
        this.raw = rawSlot;
        this.click = click;
    }

    public InventoryView getView() { return view; }

    public HumanEntity getWhoClicked() { return view.getPlayer(); }

    /** The inventory the raw slot is in, or null outside both. */
    public Inventory getClickedInventory() {
        int top = view.getTopInventory().getSize();
        return raw < 0 ? null : raw < top ? view.getTopInventory() : raw < top + view.getBottomInventory().getSize() ? view.getBottomInventory() : null;
    }

    public int getRawSlot() { return raw; }

    /** The slot within the clicked inventory. */
    public int getSlot() { return raw < view.getTopInventory().getSize() ? raw : raw - view.getTopInventory().getSize(); }

    public ItemStack getCurrentItem() {
        Inventory inv = getClickedInventory();
        return inv == null ? null : inv.getItem(getSlot());
    }

    public ClickType getClick() { return click; }
}
