// Stand-in for Bukkit's Material: the item and block types the stand-in knows.
package org.bukkit;

import java.util.Locale;

/** Ordered in groups: solid blocks, other blocks, food, other items; the methods read the group from the order. */
public enum Material {
    STONE, COBBLESTONE, SAND, GLASS, OAK_LOG, OAK_PLANKS, HAY_BLOCK,
    COAL_BLOCK, IRON_ORE, IRON_BLOCK, GOLD_BLOCK, DIAMOND_BLOCK, EMERALD_BLOCK, LAPIS_BLOCK, REDSTONE_BLOCK,
    AMETHYST_BLOCK, CHEST, BARREL, HOPPER, FURNACE, CRAFTER,
    BARRIER, ANVIL,
    AIR, PLAYER_HEAD,
    BREAD, POTATO, BAKED_POTATO,
    STICK, WHEAT, COAL, CHARCOAL, RAW_IRON, IRON_INGOT, IRON_NUGGET, RAW_GOLD, GOLD_INGOT, GOLD_NUGGET,
    DIAMOND, EMERALD, LAPIS_LAZULI, REDSTONE, BLAZE_ROD, BLAZE_POWDER;

    public boolean isSolid() { return compareTo(ANVIL) <= 0; }

    public boolean isBlock() { return compareTo(PLAYER_HEAD) <= 0; }

    public boolean isEdible() { return compareTo(BREAD) >= 0 && compareTo(BAKED_POTATO) <= 0; }

    public boolean isAir() { return this == AIR; }

    public boolean isItem() { return this != AIR; }

    public int getMaxStackSize() { return 64; }

    public static Material matchMaterial(String name) {
        String n = name.trim().toUpperCase(Locale.ROOT).replaceAll("^MINECRAFT:", "").replace(' ', '_');
        try {
            return valueOf(n);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
