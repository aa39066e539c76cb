// Stand-in for Bukkit's Material: the item and block types the stand-in knows.
package org.bukkit;

import java.util.Locale;

/** Ordered in groups: solid blocks, other blocks, food, other items; the methods read the group from the order. */
public enum Material {
    STONE, COBBLESTONE, DIRT, GRASS_BLOCK, SAND, GLASS, OAK_LOG, OAK_PLANKS, FARMLAND, HAY_BLOCK, MELON, PUMPKIN,
    COAL_ORE, COAL_BLOCK, IRON_ORE, IRON_BLOCK, GOLD_BLOCK, DIAMOND_BLOCK, EMERALD_BLOCK, LAPIS_BLOCK, REDSTONE_BLOCK,
    AMETHYST_BLOCK, NETHERITE_BLOCK, CHEST, BARREL, HOPPER, FURNACE, CRAFTER, CRAFTING_TABLE, PISTON, STICKY_PISTON,
    TNT, BEDROCK, BARRIER, ANVIL,
    AIR, SUGAR_CANE, PLAYER_HEAD, SUNFLOWER, GRAY_STAINED_GLASS_PANE, BLACK_STAINED_GLASS_PANE,
    LIME_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE,
    BREAD, CARROT, POTATO, BAKED_POTATO, APPLE, MELON_SLICE,
    STICK, WHEAT, WHEAT_SEEDS, COAL, CHARCOAL, RAW_IRON, IRON_INGOT, IRON_NUGGET, RAW_GOLD, GOLD_INGOT, GOLD_NUGGET,
    DIAMOND, EMERALD, LAPIS_LAZULI, REDSTONE, AMETHYST_SHARD, NETHERITE_SCRAP, BLAZE_ROD, PAPER, BOOK, ARROW,
    EXPERIENCE_BOTTLE, NAME_TAG, CLOCK, COMPASS;

    public boolean isSolid() { return compareTo(ANVIL) <= 0; }

    public boolean isBlock() { return compareTo(RED_STAINED_GLASS_PANE) <= 0; }

    public boolean isEdible() { return compareTo(BREAD) >= 0 && compareTo(MELON_SLICE) <= 0; }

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
