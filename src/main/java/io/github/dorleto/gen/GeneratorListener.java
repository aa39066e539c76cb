/*
 * Routes player block events to the generator service so that generator blocks act as managed
 * records, not ordinary blocks. A placement passes through two handlers on the same event. The
 * HIGH handler rejects an unknown tier, a disabled world, a reached limit or a different tier
 * directly above or below. The MONITOR handler runs only if nothing cancelled the event; it draws
 * the block's look and registers it. Breaking a registered block is always cancelled and turned
 * into a pickup or a hint, and a main-hand right-click stacks when not sneaking and opens the
 * upgrade GUI when sneaking.
 */
package io.github.dorleto.gen;

import io.github.dorleto.DorleTo;
import io.github.dorleto.config.Tier;
import io.github.dorleto.data.BlockPos;
import io.github.dorleto.data.Generator;
import io.github.dorleto.item.Items;
import io.github.dorleto.item.Looks;
import io.github.dorleto.text.Msg;

import org.bukkit.GameMode;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/** Handles placing, breaking, stacking and opening generators. */
public final class GeneratorListener implements Listener {

    /**
     * Shared plugin handle; every lookup of tiers, store, limits, settings and messages goes
     * through it.
     */
    private final DorleTo plugin;

    public GeneratorListener(DorleTo plugin) {
        this.plugin = plugin;
    }

    /** Filter placements: valid tier, not disabled, within limit, no mixed column. */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        // A null tier id means the held item is not a generator item, so ordinary block placement
        // is left untouched.
        String tierId = Items.generatorTier(event.getItemInHand());
        if (tierId == null) return;

        Player player = event.getPlayer();
        Tier tier = plugin.tiers().get(tierId);
        // The item names a tier the loaded tiers don't know, so the placement is cancelled and no
        // record is ever made for it.
        if (tier == null) {
            event.setCancelled(true);
            plugin.msg().send(player, "unknown-tier", Msg.v("tier", tierId));
            return;
        }

        Block block = event.getBlockPlaced();
        // Holders of dorleto.admin bypass the disabled-world rule; everyone else is blocked.
        if (plugin.settings().worldDisabled(block.getWorld().getName())
                && !player.hasPermission("dorleto.admin")) {
            event.setCancelled(true);
            plugin.msg().send(player, "world-disabled");
            return;
        }

        // Placing a generator is capped by the limit.
        if (!plugin.limits().canPlace(player)) {
            // The message reports the current placed count and the player's limit, both read from
            // the limits service at send time.
            event.setCancelled(true);
            plugin.msg().send(player, "limit-reached",
                    Msg.v("placed", plugin.limits().placed(player.getUniqueId())),
                    Msg.v("limit", plugin.limits().limit(player)));
            return;
        }

        // Reject mixing tiers vertically.
        for (BlockFace face : new BlockFace[]{BlockFace.DOWN, BlockFace.UP}) {
            // Only the blocks directly below and above are checked, so the same tier may stack
            // vertically and any tier may stand beside it horizontally; the first mismatch cancels
            // and stops the loop.
            Generator other = plugin.store().get(BlockPos.of(block.getRelative(face)));
            if (other != null && !other.tierId().equals(tier.id())) {
                event.setCancelled(true);
                plugin.msg().send(player, "mixed-column");
                return;
            }
        }
    }

    /** After the block exists: register it, count it, announce it. */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlaced(BlockPlaceEvent event) {
        // The tier is resolved again because this handler shares nothing with onPlace but the
        // event.
        String tierId = Items.generatorTier(event.getItemInHand());
        Tier tier = tierId == null ? null : plugin.tiers().get(tierId);
        // MONITOR sees the final state; ignoreCancelled already skips cancelled events, and
        // canBuild also catches a placement whose build flag was turned off.
        if (tier == null || !event.canBuild()) return;

        Player player = event.getPlayer();
        Block block = event.getBlockPlaced();
        // The look is applied before the record is registered, so the registered block already
        // shows the tier.
        Looks.place(block, tier);
        plugin.generators().register(player, block, tier);

        plugin.msg().send(player, "placed",
                Msg.c("tier", tier.name()),
                Msg.v("placed", plugin.limits().placed(player.getUniqueId())),
                Msg.v("limit", plugin.limits().limit(player)));
    }

    /** Generators are never broken like normal blocks. With sneak-to-pickup on,
     *  a sneaking break collects it; otherwise only a hint is shown. */
    @EventHandler(priority = EventPriority.HIGH)
    public void onBreak(BlockBreakEvent event) {
        // Only blocks with a stored generator record are handled; all other breaks pass through
        // unchanged.
        Generator gen = plugin.store().get(BlockPos.of(event.getBlock()));
        if (gen == null) return;

        // This handler also receives events another plugin already cancelled, so a generator block
        // is always kept from vanilla breaking, but no pickup or message follows in that case.
        boolean wasCancelled = event.isCancelled();
        event.setCancelled(true); // we handle the removal ourselves
        if (wasCancelled) return;

        Player player = event.getPlayer();
        // Either right passes this gate, so a player with only upgrade rights still reaches the
        // sneak step, where pickup rechecks canPickup and reports not-owner itself.
        if (!plugin.generators().canPickup(player, gen)
                && !plugin.generators().canUpgrade(player, gen)) {
            plugin.msg().send(player, "not-owner");
            return;
        }
        // Sneak-to-pickup: collect with a sneaking break. Repair a corrupted one first.
        if (plugin.settings().sneakToPickup() && player.isSneaking()) {
            // pickup does its own corruption, protection and tier checks and removes the block
            // itself, which is why the break stays cancelled.
            plugin.generators().pickup(player, gen);
            return;
        }
        // With sneak-to-pickup off, a break of a generator is cancelled silently.
        if (plugin.settings().sneakToPickup()) {
            plugin.msg().actionBar(player, "break-hint");
        }
    }

    /** Sneak-right-click a generator to open its upgrade GUI. (Stack via the held item.) */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        // Only the main hand is handled, so the off-hand event for the same click does not run the
        // logic a second time.
        if (event.getHand() != EquipmentSlot.HAND) return;
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        Block clicked = event.getClickedBlock();
        if (clicked == null) return;

        Player player = event.getPlayer();
        // Non-sneaking clicks only ever try stacking; the upgrade GUI is reached only while
        // sneaking.
        if (!player.isSneaking()) {
            tryStack(event, player, clicked);
            return;
        }
        // Leaving the event alone here keeps vanilla sneak-placing against the block working.
        if (!plugin.settings().sneakToUpgrade()) return; // vanilla sneak-place

        Generator gen = plugin.store().get(BlockPos.of(clicked));
        if (gen == null) return;

        // Cancelled for any stored generator, with or without rights, so a sneak-click never
        // places a block against it.
        event.setCancelled(true);
        // Either right opens the GUI; the upgrade itself checks canUpgrade again and returns
        // NOT_OWNER otherwise.
        if (plugin.generators().canUpgrade(player, gen)
                || plugin.generators().canPickup(player, gen)) {
            plugin.guis().openUpgrade(player, gen);
        } else {
            plugin.msg().send(player, "not-owner");
        }
    }

    /** Right-clicking an existing generator of the SAME tier with a fresh one stacks it up. */
    private void tryStack(PlayerInteractEvent event, Player player, Block clicked) {
        // Every return before the cancel below leaves the event untouched, so the click falls
        // through to a normal placement or use.
        if (!plugin.settings().stackingEnabled()) return;

        ItemStack hand = event.getItem();
        String tierId = hand == null ? null : Items.generatorTier(hand);
        if (tierId == null) return;                                  // not holding a generator

        Generator gen = plugin.store().get(BlockPos.of(clicked));
        if (gen == null) return;                                     // not on a generator
        if (!gen.tierId().equals(tierId)) return;                    // different generator -> place normally
        // Unlike upgrade and pickup, stacking is limited to the owner; admins and island mates
        // stop here.
        if (!gen.owner().equals(player.getUniqueId())) return;       // not yours

        Tier tier = plugin.tiers().get(tierId);
        // Confirms the block still shows this tier's look, so a record whose block has been
        // replaced is not stacked onto.
        if (tier == null || !Looks.matches(clicked, tier)) return;   // block isn't (still) the real thing

        // Past the cheap rejections we own the interaction, so cancel the vanilla
        // use that the same right-click would otherwise trigger.
        event.setCancelled(true);

        // From here on the event is already cancelled, so each refusal tells the player why.
        if (gen.corrupted()) {
            plugin.msg().send(player, "corrupted-repair-first");
            return;
        }
        if (!plugin.canBuild(player, clicked.getLocation())) {
            plugin.msg().send(player, "protected");
            return;
        }
        if (plugin.settings().worldDisabled(clicked.getWorld().getName())
                && !player.hasPermission("dorleto.admin")) {
            plugin.msg().send(player, "world-disabled");
            return;
        }

        // stack checks only the size cap and then the limit; tier, ownership, corruption,
        // protection and world were all checked above.
        switch (plugin.generators().stack(player, gen)) {
            case OK -> {
                // Creative players keep the item; otherwise the held stack is reduced by one in
                // place.
                if (player.getGameMode() != GameMode.CREATIVE) hand.setAmount(hand.getAmount() - 1);
                plugin.msg().send(player, "stacked",
                        Msg.c("tier", tier.name()), Msg.v("amount", gen.amount()),
                        Msg.v("placed", plugin.limits().placed(player.getUniqueId())),
                        Msg.v("limit", plugin.limits().limit(player)));
            }
            // When a stack is both full and at the limit, FULL is reported because stack checks
            // the cap first.
            case FULL  -> plugin.msg().send(player, "stack-full",
                    Msg.v("max", plugin.settings().stackMaxSize()));
            case LIMIT -> plugin.msg().send(player, "limit-reached",
                    Msg.v("placed", plugin.limits().placed(player.getUniqueId())),
                    Msg.v("limit", plugin.limits().limit(player)));
        }
    }
}
