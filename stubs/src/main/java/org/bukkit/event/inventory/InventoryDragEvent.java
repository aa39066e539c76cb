// Stand-in for Bukkit's InventoryDragEvent: items dragged over raw slots of an open view.
package org.bukkit.event.inventory;

import java.util.Set;

import org.bukkit.inventory.InventoryView;

import standin.CancellableEvent;

public class InventoryDragEvent extends CancellableEvent {
    private final InventoryView view;

    public InventoryDragEvent(InventoryView view, Set<Integer> rawSlots) {
        this.view = view;
    }

    public InventoryView getView() { return view; }
}
