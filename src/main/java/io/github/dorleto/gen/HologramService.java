/*
 * Keeps one floating text display above each generator whose chunk is loaded, and maps each block
 * position to that display's UUID so it can later be retexted or removed. spawn builds the entity,
 * refresh retexts it in place or falls back to spawn, and remove drops both the map entry and the
 * entity; spawnAll and removeAll apply this to every generator. A chunk listener registered in the
 * constructor rebuilds displays when a chunk loads and deletes them when it unloads. The
 * scoreboard tag lets the sweeps find tagged displays that the map no longer tracks.
 */
package io.github.dorleto.gen;

import io.github.dorleto.DorleTo;
import io.github.dorleto.config.Settings;
import io.github.dorleto.config.Tier;
import io.github.dorleto.data.BlockPos;
import io.github.dorleto.data.Generator;
import io.github.dorleto.item.Items;
import io.github.dorleto.text.Msg;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;

/**
 * Hologramas flotantes sobre los generadores (TextDisplay). Viven y mueren con la carga
 * del chunk: los TextDisplay no se persisten, así que un chunk al cargar sólo necesita repoblarse de
 * los datos guardados, y al descargarse se limpia.
 *
 * Un tag de scoreboard identifica siempre nuestros holos, ligados o no a un generador, para poder
 * barrer los que queden sueltos.
 */
public final class HologramService {

    /** Tag de scoreboard que identifica las entities de hologramas. */
    private static final String HOLO_TAG = "dorleto_holo";

    /** Fondo totalmente transparente. */
    private static final Color TRANSPARENT = Color.fromARGB(0, 0, 0, 0);

    private final DorleTo plugin;
    /**
     * Posición del generador → UUID del TextDisplay que lo representa. Holds at most one UUID per
     * position, because spawn always removes the old entry before adding a new one.
     */
    private final Map<BlockPos, UUID> entities = new HashMap<>();

    public HologramService(DorleTo plugin) {
        this.plugin = plugin;
        // The listener is live as soon as this object exists, so its handlers return early while
        // settings or tiers are still null.
        plugin.getServer().getPluginManager().registerEvents(new ChunkListener(), plugin);
    }

    // === API ===========================================================

    /** Crea (o reemplaza) el holo de un generador. No-op si está deshabilitado o el chunk no carga. */
    public void spawn(Generator g) {
        Settings settings = plugin.settings();
        // A disabled setting returns here without touching any display that already exists; only
        // refresh removes displays when holograms are turned off.
        if (g == null || settings == null || !settings.hologramEnabled()) return;
        List<String> lines = settings.hologramLines();
        if (lines == null || lines.isEmpty()) return;

        BlockPos pos = g.pos();
        // Skipping unloaded positions keeps the spawn call from forcing a chunk load.
        if (!pos.loaded()) return;
        Tier tier = plugin.tiers().get(g.tierId());
        if (tier == null) return;

        // Removing first means a replacement never leaves two displays at one spot; the old entry
        // is gone even if center() then returns null.
        remove(pos);
        Location loc = pos.center();
        if (loc == null) return;
        // center() = centro del bloque (Y +0.5); el holograma arranca en hologramHeight arriba del tope.
        loc.add(0, settings.hologramHeight() + 0.5, 0);

        Component text = buildText(g, tier, lines);
        // The consumer form applies every property before the entity joins the world, so it never
        // appears untagged or persistent.
        TextDisplay display = loc.getWorld().spawn(loc, TextDisplay.class, td -> {
            td.setPersistent(false);                       // viven con el chunk; nunca se guardan al mundo
            td.setBillboard(Display.Billboard.CENTER);     // miran siempre al jugador
            td.setShadowed(true);
            td.setDefaultBackground(false);                // sin caja oscura
            td.setBackgroundColor(TRANSPARENT);
            td.setAlignment(TextDisplay.TextAlignment.CENTER);
            td.addScoreboardTag(HOLO_TAG);
            td.text(text);
        });
        // The map is updated only after the spawn has returned an entity.
        entities.put(pos, display.getUniqueId());
    }

    /** Reconstruye el texto del holo existente (o lo crea si faltaba). */
    public void refresh(Generator g) {
        Settings settings = plugin.settings();
        if (g == null || settings == null) return;
        BlockPos pos = g.pos();
        // Unlike spawn, a disabled or unloaded state also deletes any display still tracked here.
        if (!settings.hologramEnabled() || !pos.loaded()) { remove(pos); return; }
        List<String> lines = settings.hologramLines();
        Tier tier = plugin.tiers().get(g.tierId());
        if (tier == null || lines == null || lines.isEmpty()) { remove(pos); return; }

        // A stored UUID can point to an entity that is gone or invalid; that case falls through to
        // spawn, which first clears the old entry.
        UUID uuid = entities.get(pos);
        if (uuid != null) {
            Entity entity = Bukkit.getEntity(uuid);
            if (entity instanceof TextDisplay td && td.isValid() && !td.isDead()) {
                td.text(buildText(g, tier, lines));
                return;
            }
        }
        spawn(g); // no estaba o ya no es válido
    }

    /** Quita el holo de esta posición, si existe. */
    public void remove(BlockPos pos) {
        if (pos == null) return;
        // The entry is dropped even when the entity no longer exists, so the position is untracked
        // afterwards either way.
        UUID uuid = entities.remove(pos);
        if (uuid != null) {
            Entity entity = Bukkit.getEntity(uuid);
            if (entity != null && !entity.isDead()) entity.remove();
        }
    }

    /** Barre entities huérfanas y crea todos los holos de los chunks cargados. */
    public void spawnAll() {
        // The purge runs first, while the map still holds the current UUIDs, so only untracked
        // tagged displays go; it runs even when holograms are disabled.
        purgeOrphansInLoadedWorlds();
        Settings settings = plugin.settings();
        if (settings == null || !settings.hologramEnabled()) return;
        for (Generator g : plugin.store().all()) {
            if (g.pos().loaded()) spawn(g);
        }
    }

    /** Quita todos los holos rastreados y barre huérfanas. */
    public void removeAll() {
        for (UUID uuid : entities.values()) {
            Entity entity = Bukkit.getEntity(uuid);
            if (entity != null && !entity.isDead()) entity.remove();
        }
        // Clearing before the purge makes every tagged display in loaded worlds count as an
        // orphan, so they are all removed.
        entities.clear();
        purgeOrphansInLoadedWorlds();
    }

    // === Internos ======================================================

    /** Texto: las líneas plantilla con placeholders MiniMessage, unidas por salto de línea. */
    private Component buildText(Generator g, Tier tier, List<String> lines) {
        // All template lines become a single component, because one display shows the whole
        // multi-line text.
        String joined = String.join("\n", lines);
        if (g.corrupted()) {
            // Los generadores corruptos añaden una línea de aviso a su holograma.
            joined += "\n" + plugin.msg().raw("hologram-corrupted");
        }
        String template = Items.braces(joined);
        // If the template prints <amount> itself, tier is the bare name; otherwise
        // GeneratorService.label combines tier and amount, so the count is not shown twice.
        return Msg.parse(template,
                Msg.c("tier", template.contains("<amount>")
                        ? tier.name() : GeneratorService.label(tier, g.amount())),
                Msg.v("amount", g.amount()),
                Msg.v("owner", ownerName(g.owner())),
                Msg.v("interval", tier.intervalSeconds()),
                Msg.v("value", Msg.money(tier.averageValue())));
    }

    /**
     * Tries the online name, then the offline profile's name, and otherwise falls back to the
     * first 8 characters of the UUID, its first hex group.
     */
    private static String ownerName(UUID ownerId) {
        Player online = Bukkit.getPlayer(ownerId);
        if (online != null) return online.getName();
        OfflinePlayer offline = Bukkit.getOfflinePlayer(ownerId);
        String name = offline.getName();
        return name != null ? name : ownerId.toString().substring(0, 8);
    }

    /** Quita TextDisplays sueltos nuestros que no estén en el mapa. */
    private void purgeOrphansInLoadedWorlds() {
        // Scans every TextDisplay in every loaded world, and containsValue walks the whole map for
        // each tagged display.
        for (World world : Bukkit.getWorlds()) {
            for (TextDisplay td : world.getEntitiesByClass(TextDisplay.class)) {
                if (td.getScoreboardTags().contains(HOLO_TAG) && !entities.containsValue(td.getUniqueId())) {
                    td.remove();
                }
            }
        }
    }

    /** Quita todos nuestros TextDisplays de un chunk — usado al cargar y al descargar. */
    private void removeTaggedInChunk(Chunk chunk) {
        // Removes tagged displays whether or not they are tracked, and leaves their map entries
        // alone; a later spawn or the unload loop clears those.
        for (Entity entity : chunk.getEntities()) {
            if (entity instanceof TextDisplay && entity.getScoreboardTags().contains(HOLO_TAG)) {
                entity.remove();
            }
        }
    }

    // === Listeners =====================================================

    private final class ChunkListener implements Listener {

        /** Carga de chunk: repuebla los holos de sus generadores. MONITOR → al final. */
        @EventHandler(priority = EventPriority.MONITOR)
        public void onChunkLoad(ChunkLoadEvent event) {
            if (plugin.settings() == null || plugin.tiers() == null) return;
            Chunk chunk = event.getChunk();
            // This cleanup runs even with holograms disabled, so no leftover display survives a
            // reload.
            removeTaggedInChunk(chunk); // limpia residuos sin ligadura antes de repoblar
            if (!plugin.settings().hologramEnabled()) return;
            // The lookup covers only generators stored for this chunk's world and coordinates;
            // each spawn replaces any stale entry.
            for (Generator g : plugin.store().inChunk(chunk.getWorld().getName(), chunk.getX(), chunk.getZ())) {
                spawn(g);
            }
        }

        /** Descarga: quita los holos de este chunk — el display no debe sobrevivir a la descarga. */
        @EventHandler(priority = EventPriority.MONITOR)
        public void onChunkUnload(ChunkUnloadEvent event) {
            Chunk chunk = event.getChunk();
            String worldName = chunk.getWorld().getName();
            int cx = chunk.getX(), cz = chunk.getZ();

            // An explicit iterator lets entries be removed while looping without a
            // ConcurrentModificationException.
            Iterator<Map.Entry<BlockPos, UUID>> it = entities.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<BlockPos, UUID> entry = it.next();
                BlockPos pos = entry.getKey();
                // Chunk coordinates are compared before the world name, so most entries are
                // rejected by integer checks alone.
                if (pos.chunkX() == cx && pos.chunkZ() == cz && pos.world().equals(worldName)) {
                    Entity entity = Bukkit.getEntity(entry.getValue());
                    if (entity != null && !entity.isDead()) entity.remove();
                    it.remove();
                }
            }
            // Residuos sin ligadura.
            removeTaggedInChunk(chunk);
        }
    }
}
