/* Stand-in for ItemsAdder's CustomStack: a custom item by namespaced id (from the console word `customblock itemsadder`). */
package dev.lone.itemsadder.api;

import org.bukkit.inventory.ItemStack;
import standin.Builtins;

public class CustomStack {
    /** Made anew by Builtins when the stand-in plugin is created. */
    public static Builtins.Customs customs;
    private final String id;

    CustomStack(String id) {
        this.id = id;
    }

    /** The custom item, or null for an unknown id. */
    public static CustomStack getInstance(String id) {
        return customs.has(id) ? new CustomStack(id) : null;
    }

    public ItemStack getItemStack() {
        return customs.item(id);
    }

    public String getNamespacedID() {
        return id;
    }
}
