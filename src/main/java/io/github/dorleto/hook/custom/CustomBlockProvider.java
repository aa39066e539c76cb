package io.github.dorleto.hook.custom;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

/**
 * A plugin-agnostic view over the custom blocks another plugin owns — one implementation per supported plugin, so
 * {@link io.github.dorleto.hook.CustomBlocks} never touches a plugin's classes and only constructs an implementation
 * once that plugin is enabled.
 */
public interface CustomBlockProvider {

    /** Whether {@code id} names a custom block registered with its plugin. */
    boolean isBlock(String id);

    /** Places the custom block {@code id} at the given block. */
    void place(Block block, String id);

    /** Whether {@code block} is the custom block {@code id}. */
    boolean matches(Block block, String id);

    /** The item for the custom block {@code id}, or {@code null} when unavailable. */
    ItemStack item(String id);
}
