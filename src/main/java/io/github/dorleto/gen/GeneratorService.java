/*
 * Holds the operations that change a generator record together with its block, hologram and
 * effects. Each public operation runs its own checks (record still stored, rights, corruption,
 * protection, level, money) before changing anything. After a change it marks the store dirty and
 * refreshes the hologram. Remote operations first load the chunk and forget a record whose block
 * has vanished. Rights build up as owner or dorleto.admin, then island mates when the matching
 * setting is on, and every pass that removes records loops over a copy of the store.
 */
package io.github.dorleto.gen;

import io.github.dorleto.DorleTo;
import io.github.dorleto.config.Tier;
import io.github.dorleto.data.BlockPos;
import io.github.dorleto.data.Generator;
import io.github.dorleto.fx.Effects;
import io.github.dorleto.hook.skyblock.Skyblock;
import io.github.dorleto.item.Items;
import io.github.dorleto.item.Looks;
import io.github.dorleto.text.Msg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Core operations: register, upgrade, pickup, and full removal. */
public final class GeneratorService {

    private final DorleTo plugin;

    /** Why a stack attempt did or didn't work. */
    public enum StackResult { OK, FULL, LIMIT }

    public GeneratorService(DorleTo plugin) {
        this.plugin = plugin;
    }

    /** Registers a freshly-placed generator, shows its effect and hologram. */
    public Generator register(Player owner, Block block, Tier tier) {
        // The placement time is stored as the current epoch milliseconds.
        Generator g = new Generator(BlockPos.of(block), owner.getUniqueId(), tier.id(), System.currentTimeMillis());
        plugin.store().add(g);
        plugin.holograms().spawn(g);
        effect(Effects.Action.PLACE, g);
        return g;
    }

    /**
     * Adds one more generator onto an existing stack (amount++). The caller must have
     * already verified the tier matches and the world/claim allows it; this only
     * enforces the stack cap and the placement LIMIT. Returns the outcome.
     */
    public StackResult stack(Player owner, Generator g) {
        // The cap is checked with >=, so with stackMaxSize 4 a stack of 4 is FULL while a stack of
        // 3 grows to 4; each added item must also pass the same canPlace check as a new placement.
        if (g.amount() >= plugin.settings().stackMaxSize()) return StackResult.FULL;
        if (!plugin.limits().canPlace(owner)) return StackResult.LIMIT;

        // The stored record is changed in place, so marking the store dirty is what flags the
        // change.
        g.amount(g.amount() + 1);
        plugin.store().markDirty();
        plugin.holograms().refresh(g);
        effect(Effects.Action.PLACE, g); // a little pop to confirm the stack grew
        return StackResult.OK;
    }

    /** Display name for a tier, with the stack size when it's more than one. */
    public static String label(Tier tier, int amount) {
        // Example: a tier named Iron with amount 3 gives "Iron <reset><gray>x3"; amount 1 or less
        // gives the bare name.
        return amount > 1 ? tier.name() + " <reset><gray>x" + amount : tier.name();
    }

    /** Upgrading a stack costs the per-item upgrade price times how many it holds. */
    public static double upgradeCost(Tier tier, Generator g) {
        // Example: upgradeCost 250 on a stack of 4 costs 1000.
        return tier.upgradeCost() * g.amount();
    }

    /**
     * The generator as item stack(s), split by the item's max stack size
     * until every single one is covered.
     */
    public List<ItemStack> items(Tier tier, int amount) {
        List<ItemStack> out = new ArrayList<>();
        // One sample item is built only to read its max stack size; Math.max keeps the step at
        // least 1 so the loop below always ends.
        int max = Math.max(1, Items.generator(tier, plugin.tiers(), 1).getMaxStackSize());
        // Example: amount 130 with max 64 yields stacks of 64, 64 and 2; amount 0 or less yields
        // an empty list.
        for (int left = amount; left > 0; left -= max) {
            out.add(Items.generator(tier, plugin.tiers(), Math.min(max, left)));
        }
        return out;
    }

    /**
     * Picks up the whole stack back into the player's inventory as the tier's
     * generator items and unregisters it. Items that don't fit are dropped at the
     * player's feet. Checks permission and protection itself.
     */
    public boolean pickup(Player p, Generator g) {
        // Same identity check as upgrade: a reference kept after the record was picked up, removed
        // or replaced must not give the stack's items again.
        if (plugin.store().get(g.pos()) != g) {
            plugin.msg().send(p, "generator-gone");
            return false;
        }
        if (!canPickup(p, g)) {
            plugin.msg().send(p, "not-owner");
            return false;
        }
        // Repair-first: a corrupted generator can't be picked up, except by an admin who isn't its owner.
        if (g.corrupted() && (g.owner().equals(p.getUniqueId()) || !p.hasPermission("dorleto.admin"))) {
            plugin.msg().send(p, "corrupted-repair-first");
            return false;
        }
        // When center is null, the protection check is skipped.
        Location at = g.pos().center();
        if (at != null && !plugin.canBuild(p, at)) {
            plugin.msg().send(p, "protected");
            return false;
        }
        Tier tier = plugin.tiers().get(g.tierId());
        if (tier == null) {
            // Unknown tier: never touch the block or store — just report it.
            plugin.msg().send(p, "unknown-tier", Msg.v("tier", g.tierId()));
            return false;
        }
        // The chunk is loaded before removal because remove clears the block only in a loaded
        // chunk.
        if (!load(g)) return false;
        // Record, hologram and block go before the items are given; the effect reads only the
        // position, which stays valid.
        remove(g, false);
        effect(Effects.Action.PICKUP, g);
        // give drops whatever doesn't fit at the player's feet.
        items(tier, g.amount()).forEach(item -> give(p, item));
        plugin.msg().send(p, "picked-up", Msg.c("tier", label(tier, g.amount())));
        return true;
    }

    /** Result of an upgrade attempt. */
    public enum UpgradeResult { OK, NOT_OWNER, MAX_TIER, NO_MONEY, NOT_FOUND, LOW_LEVEL, CORRUPTED, PROTECTED }

    /** Upgrades a stack to the next tier, charging the total (upgrade cost x stack size). */
    public UpgradeResult upgrade(Player p, Generator g) {
        // Identity check against the store: a generator already picked up, removed or replaced at
        // that spot is no longer the stored object, so a stale reference can't be upgraded.
        if (plugin.store().get(g.pos()) != g) return UpgradeResult.NOT_FOUND; // already consumed
        if (!canUpgrade(p, g)) return UpgradeResult.NOT_OWNER;

        Tier tier = plugin.tiers().get(g.tierId());
        Tier next = plugin.tiers().next(tier);
        // The checks run in this order, so a corrupted stack at max tier reports MAX_TIER, and
        // money is withdrawn only after every other check passed.
        if (next == null) return UpgradeResult.MAX_TIER;
        if (g.corrupted()) return UpgradeResult.CORRUPTED; // repair first
        Location at = g.pos().center();
        if (at != null && !plugin.canBuild(p, at)) return UpgradeResult.PROTECTED;
        if (!meetsLevel(p, next)) return UpgradeResult.LOW_LEVEL;

        if (!plugin.money().withdraw(p, upgradeCost(tier, g))) return UpgradeResult.NO_MONEY;

        // The same record is kept and only its tier id changes, so owner, amount and corruption
        // carry over.
        g.tierId(next.id());
        g.resetProgress(); // progress starts over at the new tier
        plugin.store().markDirty();

        // With no block, the look and effect are skipped but the record is still upgraded and its
        // hologram refreshed.
        Block b = g.pos().block();
        if (b != null) {
            Looks.place(b, next);
            effect(Effects.Action.UPGRADE, g);
        }
        plugin.holograms().refresh(g);
        return UpgradeResult.OK;
    }

    /** The upgrading player's level: vanilla XP level, or the plugin's own level. */
    public int level(Player p) {
        // The setting chooses between the vanilla experience level and the level kept in the
        // plugin's per-player data.
        return plugin.settings().levelsFromVanilla() ? p.getLevel()
                : plugin.store().player(p.getUniqueId()).level;
    }

    /** Whether the player meets (or bypasses) the tier's level requirement. */
    public boolean meetsLevel(Player p, Tier tier) {
        // Short-circuits in order: levels off, no requirement (0 or less), bypass permission, then
        // the real level; requiredLevel 10 with level 9 fails unless an earlier case holds.
        return !plugin.settings().levelsEnabled()
                || tier.requiredLevel() <= 0
                || p.hasPermission("dorleto.bypass.level")
                || level(p) >= tier.requiredLevel();
    }

    /** Repair fee for a stack: the tier's (or the config default) x stack size. */
    public double repairCost(Generator g) {
        Tier tier = plugin.tiers().get(g.tierId());
        // A negative tier repairCost or an unknown tier falls back to the config default; a
        // default of 50 on a stack of 3 costs 150.
        double each = tier != null && tier.repairCost() >= 0
                ? tier.repairCost()
                : plugin.settings().repairCost();
        return each * g.amount();
    }

    /** Repairs a corrupted generator: pay, clear corruption, reset its progress. */
    public boolean repair(Player p, Generator g) {
        // A stale or uncorrupted record returns quietly; only the later failures message the
        // player.
        if (plugin.store().get(g.pos()) != g || !g.corrupted()) return false;
        if (!canUpgrade(p, g)) {
            plugin.msg().send(p, "not-owner");
            return false;
        }
        Location at = g.pos().center();
        if (at != null && !plugin.canBuild(p, at)) {
            plugin.msg().send(p, "protected");
            return false;
        }
        if (!load(g)) return false;
        // Runs after the chunk is loaded so the real block type is seen; a vanished block drops
        // the record and no fee is charged.
        if (forgetIfMissing(g)) return false; // the block was removed while away

        double cost = repairCost(g);
        if (!plugin.money().withdraw(p, cost)) {
            plugin.msg().send(p, "no-money", Msg.v("cost", Msg.money(cost)));
            return false;
        }
        // Corruption is cleared only after payment succeeded.
        g.corrupted(false);
        g.resetProgress();
        plugin.store().markDirty();
        plugin.holograms().refresh(g);
        effect(Effects.Action.UPGRADE, g);
        plugin.msg().send(p, "repaired", Msg.v("cost", Msg.money(cost)));
        return true;
    }

    /** Periodic roll: stacks owned by online players may become corrupted. */
    public void corruptionRoll() {
        // The setting is a percent, so 5 gives 0.05; nextDouble lies in [0, 1), so 0 never
        // corrupts and 100 or more always does.
        double chance = plugin.settings().corruptionChance() / 100.0;
        // Loops over a copy so the store can change while rolling.
        for (Generator g : List.copyOf(plugin.store().all())) {
            Player owner = Bukkit.getPlayer(g.owner());
            // Only stacks whose owner is online and which aren't corrupted yet are rolled.
            if (owner == null || g.corrupted()) continue;
            if (!g.pos().loaded()) continue; // never corrupt while unloaded
            if (ThreadLocalRandom.current().nextDouble() >= chance) continue;
            corrupt(g);
            plugin.msg().send(owner, "corrupted",
                    Msg.v("location", g.pos().x() + " " + g.pos().y() + " " + g.pos().z()),
                    Msg.v("world", g.pos().world()));
        }
    }

    /** Marks a stack corrupted and refreshes its hologram. */
    public void corrupt(Generator g) {
        // Sends no message; corruptionRoll notifies the owner itself.
        g.corrupted(true);
        plugin.store().markDirty();
        plugin.holograms().refresh(g);
    }

    /**
     * Collects a generator not at hand (its owner, online). May pull the chunk in.
     * Verifies ownership and the tier first.
     */
    public boolean pickupRemote(Player p, Generator g) {
        // Stricter than pickup: only the owner qualifies, and a record no longer stored returns
        // quietly.
        if (plugin.store().get(g.pos()) != g || !g.owner().equals(p.getUniqueId())) return false;
        if (plugin.tiers().get(g.tierId()) == null) return false;
        // Loading first lets forgetIfMissing see the real block; a vanished block just drops the
        // record and gives no items.
        if (!load(g) || forgetIfMissing(g)) return false;
        // pickup then repeats its own rights, corruption and protection checks.
        return pickup(p, g);
    }

    /**
     * Loads the generator's chunk for a remote operation. Fails only when the
     * generator's world is gone; an unloaded chunk is loaded.
     */
    private boolean load(Generator g) {
        World world = g.pos().bukkitWorld();
        if (world == null) return false;
        // A right shift by 4 turns block coordinates into chunk coordinates, rounding toward
        // negative infinity: x -17 gives chunk -2.
        if (!g.pos().loaded()) world.getChunkAt(g.pos().x() >> 4, g.pos().z() >> 4).load();
        return true;
    }

    /** If the block has vanished while away, just unregister it. */
    private boolean forgetIfMissing(Generator g) {
        Tier tier = plugin.tiers().get(g.tierId());
        // Records of unknown tiers are never forgotten here, since missing needs the tier's block.
        if (tier != null && missing(g.pos().block(), tier)) {
            plugin.store().remove(g.pos());
            plugin.holograms().remove(g.pos());
            return true;
        }
        return false;
    }

    /** Would picking this stack up fit in the player's inventory? (Max-stack-aware.) */
    public boolean fits(Player p, Generator g) {
        Tier tier = plugin.tiers().get(g.tierId());
        if (tier == null) return false;
        ItemStack sample = Items.generator(tier, plugin.tiers(), 1);
        int left = g.amount();
        // Empty slots count a full max stack each, similar stacks their free room, other items
        // nothing; 100 items at max 64 with one empty slot and one similar stack of 40 leaves 100
        // - 64 - 24 = 12, so it doesn't fit.
        for (ItemStack slot : p.getInventory().getStorageContents()) {
            if (Items.isEmpty(slot)) left -= sample.getMaxStackSize();
            else if (slot.isSimilar(sample)) left -= slot.getMaxStackSize() - slot.getAmount();
        }
        return left <= 0;
    }

    /** Erases a generator from the world and the store; optionally drops its items. */
    public void remove(Generator g, boolean dropItem) {
        // Record and hologram are always removed; the block and drops only when the chunk is
        // loaded, so an unloaded generator leaves the store but its block stays.
        plugin.store().remove(g.pos());
        plugin.holograms().remove(g.pos());
        Block b = g.pos().block();
        Tier tier = plugin.tiers().get(g.tierId());
        if (b != null && g.pos().loaded()) {
            // The block is cleared only when the tier is unknown or the block still shows the
            // tier's look, so a replaced block is kept; false skips physics updates.
            if (tier == null || Looks.matches(b, tier)) b.setType(Material.AIR, false);
            // Drops need a known tier to build the items.
            if (dropItem && tier != null) {
                items(tier, g.amount()).forEach(item -> b.getWorld().dropItemNaturally(g.pos().center(), item));
            }
        }
    }

    /** Plays a tiny effect over a stack, lifted above the block so it reads clearly. */
    private void effect(Effects.Action action, Generator g) {
        Location top = g.pos().center();
        // Skipped when center is null.
        if (top != null) plugin.effects().at(action, top.add(0, 0.7, 0));
    }

    /**
     * Owner or dorleto.admin; both upgrade and pickup rights start from this.
     */
    public boolean canManage(Player p, Generator g) {
        return g.owner().equals(p.getUniqueId()) || p.hasPermission("dorleto.admin");
    }

    /** Who may UPGRADE: the owner, admins, or -- if {@code membersUpgrade} -- island mates. */
    public boolean canUpgrade(Player p, Generator g) {
        // Upgrade rights widen to island mates only when membersUpgrade is set.
        return canManage(p, g) || (plugin.settings().membersUpgrade() && islandMates(p, g));
    }

    /** Who may PICK UP / break: the owner, admins, or -- if {@code membersPickup} -- island mates. */
    public boolean canPickup(Player p, Generator g) {
        return canManage(p, g) || (plugin.settings().membersPickup() && islandMates(p, g));
    }

    /** Both the player and the owner are members of the island the generator stands on. */
    private boolean islandMates(Player p, Generator g) {
        Skyblock skyblock = plugin.skyblock();
        Location at = g.pos().center();
        if (skyblock != null && at != null) {
            // Members come from the island at the generator's position, so both players must
            // belong to that one island; without a skyblock hook, island mates never count.
            Set<UUID> members = skyblock.members(at);
            return members.contains(p.getUniqueId()) && members.contains(g.owner());
        }
        return false;
    }

    /** An island was deleted: remove every generator that stood on it (if enabled). */
    public void removeIsland(String islandId) {
        Skyblock skyblock = plugin.skyblock();
        if (skyblock == null || !plugin.settings().removeOnIslandDelete()) return;
        int removed = 0;
        for (Generator g : List.copyOf(plugin.store().all())) {
            Location at = g.pos().center();
            // Only generators whose position maps to the deleted island's id are removed; each
            // removal also clears its block when loaded.
            if (at != null && islandId.equals(skyblock.islandId(at))) {
                remove(g, false);
                removed++;
            }
        }
        if (removed > 0) plugin.getLogger().info("Removed " + removed + " generators from a deleted island.");
    }

    /**
     * Unregisters generators whose tier no longer exists or whose block is missing
     * from a loaded chunk. Generators in unloaded worlds or chunks are kept.
     * Returns how many were removed.
     */
    public int cleanup() {
        int removed = 0;
        for (Generator g : List.copyOf(plugin.store().all())) {
            Tier tier = plugin.tiers().get(g.tierId());
            // Keep generators whose block we can't see.
            if (g.pos().bukkitWorld() == null || (tier != null
                    && (!g.pos().loaded() || !missing(g.pos().block(), tier)))) continue;
            plugin.store().remove(g.pos());
            plugin.holograms().remove(g.pos());
            removed++;
        }
        return removed;
    }

    /** Unregisters generators whose block is gone from a loaded chunk. */
    public void sweepMissing() {
        int removed = 0;
        for (Generator g : List.copyOf(plugin.store().all())) {
            Tier tier = plugin.tiers().get(g.tierId());
            // Unlike cleanup, records of unknown tiers are skipped here and never removed.
            if (tier == null || g.pos().bukkitWorld() == null || !g.pos().loaded()) continue;
            if (!missing(g.pos().block(), tier)) continue;
            plugin.store().remove(g.pos());
            plugin.holograms().remove(g.pos());
            removed++;
        }
        if (removed > 0) plugin.getLogger().info("Removed " + removed + " generators whose block was missing.");
    }

    /** Whether the generator's block is gone, so its record is a ghost. For custom-look
     *  tiers only air counts as missing. */
    private static boolean missing(Block block, Tier tier) {
        // Custom-look tiers may show as another block type, so only air counts for them; other
        // tiers are missing whenever the type differs from the tier's block.
        return tier.look().custom() != null ? block.getType().isAir() : block.getType() != tier.block();
    }

    /** Gives an item to a player, dropping leftovers at their feet. */
    public static void give(Player p, ItemStack item) {
        // addItem returns what didn't fit, and each leftover is dropped at the player's location.
        Map<Integer, ItemStack> left = p.getInventory().addItem(item);
        for (ItemStack rest : left.values()) {
            p.getWorld().dropItemNaturally(p.getLocation(), rest);
        }
    }
}
