/*
 * Handles the Sell Wand in play: a main-hand right-click on a container block sells that
 * container's contents through SellService.sellInventory with the wand's multiplier, then adds the
 * sale to the wand's earned and sold tags, spends one use and rewrites the lore. The other
 * handlers keep the wand out of crafting results and furnace fuel. The interact handler edits a
 * meta copy and only saves it through setItemMeta and setItemInMainHand at the end, so any early
 * return leaves the wand's tags unchanged.
 */
package io.github.dorleto.sell;

import io.github.dorleto.DorleTo;
import io.github.dorleto.item.Keys;
import io.github.dorleto.text.Msg;

import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.FurnaceBurnEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/** Right-clicking a container with the Sell Wand sells that container's contents. */
public final class SellWandListener implements Listener {

    private final DorleTo plugin;

    public SellWandListener(DorleTo plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onInteract(PlayerInteractEvent e) {
        ItemStack eventItem = e.getItem();
        // getItem may be the off-hand item, so use is denied for a wand in either hand before the
        // hand is checked.
        if (!plugin.sell().isWand(eventItem)) {
            return;
        }
        // Always deny the wand's own item use, even if the interaction below never reaches the sell logic.
        e.setUseItemInHand(Event.Result.DENY);

        // Sell only from the MAIN hand so our uses/lore updates target the wand we're about to write back.
        if (e.getHand() != EquipmentSlot.HAND || e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        Block block = e.getClickedBlock();
        // The pattern binds the container's state so its inventory can be sold directly.
        if (block == null || !(block.getState() instanceof Container container)) return;
        if (e.useInteractedBlock() == Event.Result.DENY) return; // respect an earlier deny
        // Keep the container from opening on right-click.
        e.setUseInteractedBlock(Event.Result.DENY);

        Player p = e.getPlayer();
        // The stack actually in the main hand is re-checked, since that is the one written back
        // below.
        ItemStack wand = p.getInventory().getItemInMainHand();
        if (!plugin.sell().isWand(wand)) {
            return;
        }
        ItemMeta meta = wand.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();

        // A missing uses tag is read as unlimited.
        int uses = pdc.getOrDefault(Keys.WAND_USES, PersistentDataType.INTEGER, -1);
        // A wand already at zero uses is removed without selling anything.
        if (uses == 0) {
            consumeWand(p, wand);
            plugin.msg().send(p, "wand-broken");
            return;
        }

        double wandMultiplier = pdc.getOrDefault(Keys.WAND_MULTIPLIER, PersistentDataType.DOUBLE, 1D);
        SellService.SellResult result = plugin.sell().sellInventory(p, container.getInventory(), wandMultiplier); // balance + perm multiplier × wand tier; container cleared

        // An empty container, only unpriced items or a failed deposit spends no use and leaves the
        // counters unchanged.
        if (result.items() == 0) {
            plugin.msg().send(p, "nothing-to-sell");
            return;
        }
        plugin.msg().send(p, "wand-sold", Msg.v("items", result.items()), Msg.v("money", Msg.money(result.money())));

        // Totals accumulate over every use of this wand.
        double earned = pdc.getOrDefault(Keys.WAND_EARNED, PersistentDataType.DOUBLE, 0D) + result.money();
        int sold = pdc.getOrDefault(Keys.WAND_SOLD, PersistentDataType.INTEGER, 0) + result.items();
        pdc.set(Keys.WAND_EARNED, PersistentDataType.DOUBLE, earned);
        pdc.set(Keys.WAND_SOLD, PersistentDataType.INTEGER, sold);

        // With 1 use left the sale still happens, then uses reaches 0 and the wand is consumed
        // before the updated meta is written back.
        if (uses > 0) {
            uses--;
            if (uses <= 0) {
                consumeWand(p, wand);
                plugin.msg().send(p, "wand-broken");
                return;
            }
            pdc.set(Keys.WAND_USES, PersistentDataType.INTEGER, uses);
        }
        plugin.sell().updateWandLore(meta);
        wand.setItemMeta(meta);
        p.getInventory().setItemInMainHand(wand);
    }

    // The wand is ONLY a sell tool — it must not be used in any recipe (any position in the crafting grid)
    // or as furnace fuel.
    @EventHandler(priority = EventPriority.HIGH)
    public void onPrepareCraft(PrepareItemCraftEvent e) {
        // A wand in any grid position clears the result, whatever the recipe.
        for (ItemStack it : e.getInventory().getMatrix()) {
            if (plugin.sell().isWand(it)) {
                e.getInventory().setResult(null);
                return;
            }
        }
    }

    /**
     * Fuel events already cancelled by another handler are skipped.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onFurnaceBurn(FurnaceBurnEvent e) {
        if (plugin.sell().isWand(e.getFuel())) {
            e.setCancelled(true);
        }
    }

    private static void consumeWand(Player p, ItemStack wand) {
        // On a stack of wands only one is removed; the rest keep their current tags.
        if (wand.getAmount() > 1) {
            wand.setAmount(wand.getAmount() - 1);
            p.getInventory().setItemInMainHand(wand);
        } else {
            p.getInventory().setItemInMainHand(null);
        }
    }
}
