// Stand-in for Bukkit's Particle: the particle kinds, and which need extra data.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public enum Particle {
    HAPPY_VILLAGER, ANGRY_VILLAGER, TOTEM_OF_UNDYING, POOF, WITCH, ENCHANT, FIREWORK, SMOKE, LARGE_SMOKE,
    ENCHANTED_HIT, SPLASH, CRIT, FLAME, END_ROD, HEART, CLOUD, NOTE, PORTAL, DUST, ITEM, BLOCK;

    public Class<?> getDataType() {
        return switch (this) {
            case DUST -> Color.class;
            case ITEM -> ItemStack.class;
            case BLOCK -> Material.class;
            default -> Void.class;
        };
    }
}
