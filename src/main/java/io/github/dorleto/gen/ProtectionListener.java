/*
 * Keeps generators and their drops out of vanilla mechanics, each guard behind its protection.*
 * setting: generator blocks survive explosions and pistons; generator items and drops never craft
 * (grid or crafter block), smelt or burn; drops in hand are never eaten, planted or placed. A sell
 * wand in a crafter block never crafts, whatever the settings, as SellWandListener keeps it out of
 * the grid.
 */
package io.github.dorleto.gen;

import io.github.dorleto.DorleTo;
import io.github.dorleto.data.BlockPos;
import io.github.dorleto.item.Items;

import java.util.Arrays;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.CrafterCraftEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.FurnaceBurnEvent;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/** Guards generator blocks, generator items and drops, as the protection section of config.yml asks. */
public final class ProtectionListener implements Listener {

    private final DorleTo plugin;

    public ProtectionListener(DorleTo plugin) {
        this.plugin = plugin;
    }

    /** Registers the crafter-block guard, only on servers that have CrafterCraftEvent. */
    public void registerCrafter() {
        try {
            Class.forName("org.bukkit.event.block.CrafterCraftEvent");
        } catch (ClassNotFoundException e) {
            return; // older server: no crafter block
        }
        plugin.getServer().getPluginManager().registerEvents(new CrafterGuard(plugin), plugin);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onEntityExplode(EntityExplodeEvent e) {
        shield(e.blockList());
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockExplode(BlockExplodeEvent e) {
        shield(e.blockList());
    }

    /** Only the generator blocks are taken out, so the rest of the explosion goes on. */
    private void shield(List<Block> blocks) {
        if (plugin.settings().protectExplosions()) blocks.removeIf(this::isGenerator);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPistonExtend(BlockPistonExtendEvent e) {
        piston(e, e.getBlocks());
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPistonRetract(BlockPistonRetractEvent e) {
        piston(e, e.getBlocks());
    }

    private void piston(Cancellable e, List<Block> moved) {
        if (plugin.settings().protectPistons() && moved.stream().anyMatch(this::isGenerator)) e.setCancelled(true);
    }

    private boolean isGenerator(Block b) {
        return plugin.store().get(BlockPos.of(b)) != null;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPrepareCraft(PrepareItemCraftEvent e) {
        if (plugin.settings().blockCrafting() && anyOurs(e.getInventory().getMatrix())) e.getInventory().setResult(null);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onSmelt(FurnaceSmeltEvent e) {
        if (plugin.settings().blockSmelting() && ours(e.getSource())) e.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBurn(FurnaceBurnEvent e) {
        if (plugin.settings().blockSmelting() && ours(e.getFuel())) e.setCancelled(true);
    }

    /** Denies only the item's use: the clicked block still reacts (containers open, the wand sells). */
    @EventHandler(priority = EventPriority.HIGH)
    public void onUse(PlayerInteractEvent e) {
        Action a = e.getAction();
        if (plugin.settings().blockUsing() && (a == Action.RIGHT_CLICK_AIR || a == Action.RIGHT_CLICK_BLOCK)
                && Items.isDrop(e.getItem())) {
            e.setUseItemInHand(Event.Result.DENY);
        }
    }

    /** A generator item or a generated drop. */
    static boolean ours(ItemStack item) {
        return Items.generatorTier(item) != null || Items.isDrop(item);
    }

    static boolean anyOurs(ItemStack[] items) {
        for (ItemStack it : items) if (ours(it)) return true;
        return false;
    }

    /** Its own class, so servers without CrafterCraftEvent never load it. */
    private static final class CrafterGuard implements Listener {

        private final DorleTo plugin;

        private CrafterGuard(DorleTo plugin) {
            this.plugin = plugin;
        }

        @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
        public void onCrafterCraft(CrafterCraftEvent e) {
            if (!(e.getBlock().getState() instanceof Container c)) return;
            ItemStack[] grid = c.getInventory().getContents();
            if ((plugin.settings().blockCrafting() && anyOurs(grid))
                    || Arrays.stream(grid).anyMatch(plugin.sell()::isWand)) e.setCancelled(true);
        }
    }
}
