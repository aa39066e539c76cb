// Stand-in for Bukkit's Enchantment: only the enchantments the stand-in knows, by key.
package org.bukkit.enchantments;

import org.bukkit.NamespacedKey;

public record Enchantment(NamespacedKey key) {
    public static final Enchantment UNBREAKING = new Enchantment(NamespacedKey.minecraft("unbreaking"));

    public static Enchantment getByKey(NamespacedKey key) { return UNBREAKING.key.equals(key) ? UNBREAKING : null; }
}
