/*
 * Each run reads settings and event multipliers once, then visits every owner's generators.
 * Offline owners are skipped unless workOffline is set. A generator produces only if its chunk is
 * loaded, its tier is known, it is not corrupted, its block still matches the tier and, for an
 * online owner, the owner is within range. Due cycles are then rolled into drops that go to the
 * ground, merged into nearby stacks and capped by the drop items already lying nearby.
 */
package io.github.dorleto.gen;

import io.github.dorleto.DorleTo;
import io.github.dorleto.config.Settings;
import io.github.dorleto.config.Tier;
import io.github.dorleto.config.TierRegistry;
import io.github.dorleto.data.BlockPos;
import io.github.dorleto.data.Generator;
import io.github.dorleto.fx.Effects;
import io.github.dorleto.item.Items;
import io.github.dorleto.item.Looks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Motor de producción: cada ejecución avanza los generadores de cada dueño (los desconectados sólo
 * si workOffline está activo) y entrega los drops al suelo con caps anti-lag + acumulación en ítems
 * existentes.
 */
public final class ProductionTask implements Runnable {

    /** Período: 20 ticks = 1 segundo. */
    public static final long PERIOD_TICKS = 20L;

    /** Segundos simulados por ejecución (cada run avanza 1 s reales). */
    private static final double STEP_SECONDS = 1.0;
    /**
     * The same radius is used both to count the drops already on the ground and to find stacks to
     * merge into.
     */
    private static final double MERGE_RADIUS = 0.75;

    private final DorleTo plugin;

    public ProductionTask(DorleTo plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        Settings settings = plugin.settings();
        TierRegistry tiers = plugin.tiers();
        if (settings == null || tiers == null) return; // aún no configurado

        boolean workOffline = settings.workOffline();
        int ownerRadius = settings.ownerRadius();
        // A negative radius becomes -1 and turns off the distance check; otherwise it is squared
        // to compare with squared distances, for example 16 becomes 256.
        double radiusSq = ownerRadius >= 0 ? (double) ownerRadius * ownerRadius : -1;
        double dropOffsetY = settings.dropOffsetY() - 0.5; // config: altura sobre el tope; entidad: sobre la caja
        int maxGroundDrops = settings.maxGroundDrops();
        // A speed multiplier of 2 makes each run advance generators by 2 simulated seconds.
        double speedStep = STEP_SECONDS * plugin.events().speedMultiplier();
        double dropMult = plugin.events().dropMultiplier();

        for (UUID ownerId : plugin.store().owners()) {
            Player owner = Bukkit.getPlayer(ownerId);
            boolean ownerOnline = owner != null && owner.isOnline();
            if (!ownerOnline && !workOffline) continue;

            Location ownerLoc = ownerOnline ? owner.getLocation() : null;
            World ownerWorld = ownerLoc != null ? ownerLoc.getWorld() : null;

            for (Generator gen : plugin.store().byOwner(ownerId)) {
                try {
                    tickGenerator(gen, tiers, ownerOnline, ownerLoc, ownerWorld,
                            radiusSq, dropOffsetY, maxGroundDrops, speedStep, dropMult);
                } catch (RuntimeException e) {
                    plugin.getLogger().log(Level.FINE,
                            "Error produciendo en generador " + gen.pos(), e);
                }
            }
        }
    }

    private void tickGenerator(Generator gen, TierRegistry tiers, boolean ownerOnline,
                               Location ownerLoc, World ownerWorld, double radiusSq,
                               double dropOffsetY, int maxGroundDrops,
                               double speedStep, double dropMult) {
        BlockPos pos = gen.pos();
        if (!pos.loaded()) return; // chunk no cargado

        Tier tier = tiers.get(gen.tierId());
        if (tier == null || gen.corrupted()) return; // tier desconocido o generador corrupto

        Block block = pos.block();
        // A block that no longer looks like its tier produces nothing.
        if (block == null || !Looks.matches(block, tier)) return;

        World world = block.getWorld();
        // Con el dueño conectado y radio configurado, sólo produce si está cerca.
        if (ownerOnline && radiusSq >= 0) {
            if (ownerWorld == null || !ownerWorld.equals(world)) return;
            // Distance is measured to the block center; an owner 10 blocks off on each axis is 300
            // squared away, beyond a radius of 16 (256).
            double dx = ownerLoc.getX() - (pos.x() + 0.5);
            double dy = ownerLoc.getY() - (pos.y() + 0.5);
            double dz = ownerLoc.getZ() - (pos.z() + 0.5);
            if (dx * dx + dy * dy + dz * dz > radiusSq) return;
        }

        // Only a positive number of due cycles leads to drops.
        int due = gen.advance(speedStep, tier.intervalSeconds());
        if (due <= 0) return;

        Location spawnLoc = pos.center();
        if (spawnLoc == null) return;
        spawnLoc.add(0, dropOffsetY, 0);

        // During a tier-upgrade event, drops come from the next tier when one exists; otherwise
        // the generator's own tier is used.
        Tier source = plugin.events().tierUpgrade()
                && tiers.next(tier) != null ? tiers.next(tier) : tier;
        // Cota en long: maxGroundDrops×amount puede exceder el int máx. y dar el cap negativo.
        int cap = (int) Math.min(Integer.MAX_VALUE, (long) maxGroundDrops * gen.amount());
        // due × amount puede exceder el int máx. → cota vía long antes de castear.
        long dueTotal = (long) due * gen.amount();
        // Rolls are capped too: 2 due cycles with amount 3 give 6 rolls, but never more than the
        // cap.
        int units = (int) Math.min(cap, dueTotal);
        Map<Tier.Drop, Integer> rolled = new LinkedHashMap<>();
        for (int i = 0; i < units; i++) {
            // A tier with a single drop skips the random pick.
            Tier.Drop drop = source.drops().size() == 1
                    ? source.drop()
                    : source.pick(ThreadLocalRandom.current().nextDouble());
            // Each roll adds drop.amount times the multiplier, rounded with a minimum of 1, for
            // example 2 × 1.5 gives 3 and 1 × 0.2 still gives 1.
            rolled.merge(drop, Math.max(1, (int) Math.round(drop.amount() * dropMult)), Integer::sum);
        }
        boolean spawned = false;
        for (Map.Entry<Tier.Drop, Integer> entry : rolled.entrySet()) {
            // Each batch recounts the ground, so items spawned by earlier batches count against
            // later ones.
            spawned |= spawnDrops(world, spawnLoc, source, entry.getKey(), entry.getValue(), cap);
        }
        // Chispas al producir (si se entregó algo).
        if (spawned) {
            plugin.effects().at(Effects.Action.PRODUCE,
                    pos.center().add(0, 0.7, 0));
        }
    }

    /**
     * Entrega un lote del mismo drop al suelo, fusionando en stacks propios
     * cercanos y respetando el cap de ítems en el radio.
     */
    private boolean spawnDrops(World world, Location spawnLoc, Tier tier, Tier.Drop drop, int amount, int maxGroundDrops) {
        // A one-item template supplies the max stack size and the similarity check for merging.
        ItemStack template = Items.drop(tier, drop, 1);
        int maxStack = Math.max(1, template.getMaxStackSize());
        Collection<Item> nearby = world.getNearbyEntitiesByType(Item.class, spawnLoc, MERGE_RADIUS);
        int groundDrops = 0;
        List<Item> mergeCandidates = null;
        for (Item item : nearby) {
            if (!item.isValid() || item.isDead()) continue;
            ItemStack stack = item.getItemStack();
            // Only plugin drop items count; other items on the ground are ignored.
            if (!Items.isDrop(stack)) continue;
            // The count covers every kind of drop, not only this one, so mixed drops share one
            // cap.
            groundDrops += stack.getAmount(); // cuenta ítems reales, no entidades
            if (stack.getAmount() < maxStack && stack.isSimilar(template)) {
                if (mergeCandidates == null) mergeCandidates = new ArrayList<>(2);
                mergeCandidates.add(item);
            }
        }
        // Once the cap is reached, the whole batch is dropped and false keeps the effect from
        // playing.
        if (groundDrops >= maxGroundDrops) return false; // cap anti-lag: descarta producción

        // Example: cap 64, 60 already on the ground and 10 requested leave 4 to place.
        int remaining = Math.min(amount, maxGroundDrops - groundDrops);
        // 1) Acumular en ítems existentes cercanos
        if (mergeCandidates != null) {
            for (Item target : mergeCandidates) {
                if (remaining <= 0) return true;
                ItemStack existing = target.getItemStack();
                int space = maxStack - existing.getAmount();
                if (space <= 0) continue;
                int toAdd = Math.min(space, remaining);
                // The changed stack is written back with setItemStack so the entity shows the new
                // amount.
                existing.setAmount(existing.getAmount() + toAdd);
                target.setItemStack(existing);
                remaining -= toAdd;
            }
        }
        // 2) Remanente en stacks nuevos (máx stack size → pocas entidades)
        while (remaining > 0) {
            // Example: 150 left with a max stack of 64 spawns stacks of 64, 64 and 22.
            int batch = Math.min(maxStack, remaining);
            ItemStack dropStack = Items.drop(tier, drop, batch);
            Item spawned = world.dropItem(spawnLoc, dropStack);
            spawned.setVelocity(new Vector()); // dropItem da velocidad aleatoria; se anula
            remaining -= batch;
        }
        return true;
    }
}
