// Stand-in for Bukkit's ItemMeta: name, lore, custom model data, persistent data, enchantments and flags of an item.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * Keeps an item's meta fields in memory, and equals and clone go field by field; it is a plain
 * class here, unlike Bukkit's interface.
 */
public class ItemMeta implements Cloneable {
    private Component name;
    private List<Component> lore;
    private Integer model;
    private PersistentDataContainer data = new PersistentDataContainer();
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

    public Component displayName() { return name; }

    public void displayName(Component name) { this.name = name; }

    public boolean hasDisplayName() { return name != null; }

    public List<Component> lore() { return lore == null ? null : new ArrayList<>(lore); }

    public void lore(List<Component> lore) { this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore); }

    public boolean hasLore() { return lore != null; }

    public void setCustomModelData(Integer data) { model = data; }

    public boolean hasCustomModelData() { return model != null; }

    /**
     * When unset, unboxing null throws NullPointerException, where Bukkit throws
     * IllegalStateException.
     */
    public int getCustomModelData() { return model; }

    public PersistentDataContainer getPersistentDataContainer() { return data; }

    /**
     * Ignores the level restriction and always returns true, unlike Bukkit.
     */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        enchants.put(enchantment, level);
        return true;
    }

    public void addItemFlags(ItemFlag... add) { flags.addAll(Arrays.asList(add)); }

    /** What two metas are compared by. */
    List<Object> parts() { return Arrays.asList(getClass(), name, lore, model, data, enchants, flags); }

    @Override
    public boolean equals(Object o) { return o instanceof ItemMeta m && parts().equals(m.parts()); }

    @Override
    public int hashCode() { return parts().hashCode(); }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.data = data.copy();
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.flags = EnumSet.copyOf(flags);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
