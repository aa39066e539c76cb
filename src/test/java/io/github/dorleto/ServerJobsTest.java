/*
 * Jobs J9, J11, J14, J22, J23, J24 run on the stand-in server: selling, starter, holograms, effects,
 * language and looks, with the sell multiplier rules.
 */
package io.github.dorleto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.junit.jupiter.api.Test;

class ServerJobsTest {

    /**
     * Path inside the temporary server folder; a test passes it with YAML text so that TestServer
     * writes the file before the plugin starts and reads it.
     */
    static final String CFG = "plugins/DorleTo/config.yml";
    /** A config.yml without an events section has no events, so the tests that start one write it. */
    static final String SELL_EVENT = "events:\n  list:\n    sell: {name: Sell Frenzy, type: sell, multiplier: 1.5}\n";

    /**
     * Checks each part as a plain substring in any order, and the failure message prints the whole
     * output so a missing line can be seen in context.
     */
    static void has(String out, String... parts) {
        for (String p : parts) assertTrue(out.contains(p), p + " missing in:\n" + out);
    }

    /**
     * Alice must be online, since getPlayerExact gives null otherwise; an empty slot gives null,
     * which sellHandAllAndNothing relies on.
     */
    static ItemStack held(int slot) {
        return Bukkit.getPlayerExact("Alice").getInventory().getItem(slot);
    }

    /** J9 (the README's run): a new player places the starter, picks up its drops and sells them. */
    @Test
    void newPlayerSellsDrops() {
        try (TestServer s = TestServer.start("Vault")) {
            // tick 100 is five seconds at 20 ticks a second, one full "every 5s" interval, so the
            // starter drops exactly one WHEAT.
            String out = s.out("join Alice", "Alice: place 0 64 0", "look 0 64 0", "tick 100", "Alice: pickup",
                    "Alice: /selldrops", "balance Alice");
            has(out, "You placed Wheat Generator", "text \"Wheat Generator | Owner: Alice", "Alice picks up WHEAT x1",
                    "[Alice] [DorleTo] Sold 1 items for $1 (x1).");
            // The balance line is the last command's output, so endsWith pins the final balance:
            // one wheat at $1 times x1 gives 1.
            assertTrue(out.endsWith("Alice balance: 1"), out);
        }
    }

    /** Multiplier: best permission over base, lower or non-numeric or false ones ignored, event factor multiplies. */
    @Test
    void sellMultiplierRules() {
        try (TestServer s = TestServer.start(new String[]{CFG, "sell:\n  base-multiplier: 1.5\n" + SELL_EVENT}, "Vault")) {
            s.run("join Alice", "Alice: place 0 64 0");
            // Permission 0.5 is below the base and "abc" is not a number, so both are ignored: one
            // wheat at $1 times 1.5 gives $1.5.
            has(s.out("tick 100", "Alice: pickup", "perm Alice dorleto.sell.multiplier.0.5",
                    "perm Alice dorleto.sell.multiplier.abc", "Alice: /selldrops"), "Sold 1 items for $1.5 (x1.5)");
            // Of 3 and 2 the highest wins, and it replaces the base 1.5 rather than multiplying
            // it, giving $3.
            has(s.out("tick 100", "Alice: pickup", "perm Alice dorleto.sell.multiplier.3",
                    "perm Alice dorleto.sell.multiplier.2", "Alice: /selldrops"), "Sold 1 items for $3 (x3)");
            // With 3 set false the best left is 2, and the started event's 1.5 multiplies it to
            // x3; balance is 1.5 + 3 + 3 = 7.5.
            has(s.out("tick 100", "Alice: pickup", "perm Alice dorleto.sell.multiplier.3 false",
                    "dorleto event start sell", "Alice: /selldrops", "balance Alice"),
                    "Sold 1 items for $3 (x3)", "Alice balance: 7.5");
        }
    }

    /** hand sells the held stack only, all the rest; plain items, an empty hand and the console sell nothing. */
    @Test
    void sellHandAllAndNothing() {
        try (TestServer s = TestServer.start("Vault")) {
            // The starter and an iron generator each drop one item after 100 ticks, and pickup
            // takes both; the five plain wheat come from give and are no drops.
            s.run("join Alice", "Alice: place 0 64 0", "dorleto give Alice iron 1", "Alice: place 1 64 0", "tick 100",
                    "Alice: pickup", "give Alice WHEAT 5");
            String out = s.out("Alice: /selldrops hand");
            has(out, "Sold 1 items for $");
            // The held drop in slot 0 was sold and removed, while the other drop in slot 1 was
            // left alone.
            assertTrue(held(0) == null && held(1) != null, out);
            // Slot 0 is now empty, so hand sells nothing; the plain sell then takes the remaining
            // drop, and the balance of 6 is the wheat's $1 plus the iron's $5.
            has(s.out("Alice: /selldrops hand", "Alice: /selldrops", "balance Alice"),
                    "[Alice] [DorleTo] You have nothing to sell.", "Sold 1 items for $", "Alice balance: 6");
            // After everything is sold, all finds nothing, an unknown argument prints the usage,
            // and the console is refused.
            has(s.out("Alice: /selldrops all", "Alice: /selldrops foo", "selldrops"),
                    "[Alice] [DorleTo] You have nothing to sell.", "[Alice] /selldrops [all|hand]",
                    "[console] [DorleTo] Only players can use this command.");
            // The plain WHEAT given into slot 2 is still there, so plain items are not sold even
            // though they share the drop's material.
            assertEquals(Material.WHEAT, held(2).getType());
        }
    }

    /** J11: the first join gives the starter generator, a later join nothing. */
    @Test
    void starterOnFirstJoinOnly() {
        try (TestServer s = TestServer.start("Vault")) {
            has(s.out("join Alice", "show Alice"), "[Alice] [DorleTo] Welcome! You received 1x Wheat Generator.",
                    "slot 0: HAY_BLOCK x1 \"Wheat Generator\"");
            String out = s.out("quit Alice", "join Alice", "show Alice");
            // Slot 0 still holds the first starter, so a second one would show up in slot 1.
            assertFalse(out.contains("Welcome") || out.contains("slot 1"), out);
        }
    }

    /** J14: the hologram follows stack, upgrade, corruption, and goes and comes back with its chunk. */
    @Test
    void hologramFollowsGenerator() {
        String cfg = "corruption:\n  enabled: true\n  chance: 100\n  check-minutes: 1\n";
        try (TestServer s = TestServer.start(new String[]{CFG, cfg}, "Vault")) {
            has(s.out("join Alice", "eco give Alice 1000", "Alice: place 0 64 0", "dorleto give Alice wheat 1",
                    "Alice: click 0 64 0", "look 0 64 0"), "text \"Wheat Generator x2 | Owner: Alice | Value: $1 every 5s\"");
            has(s.out("Alice: sneak on", "Alice: click 0 64 0", "Alice: slot 12", "Alice: close", "look 0 64 0"),
                    "text \"Iron Generator x2 | Owner: Alice | Value: $5 every 5s\"");
            has(s.out("tick 1200", "look 0 64 0"), "text \"Iron Generator x2 | Owner: Alice | Value: $5 every 5s | CORRUPTED\"");
            // Unloading the chunk removes the hologram, so look shows no text line, and loading it
            // brings back the same stacked, upgraded hologram.
            assertFalse(s.out("chunk unload 0 0", "look 0 64 0").contains("text"));
            has(s.out("chunk load 0 0", "look 0 64 0"), "text \"Iron Generator x2");
        }
    }

    /** J22: the configured sound and particle lines play on place, produce, pick up and sell; disabled gives none. */
    @Test
    void effectsAsConfigured() {
        // The upgrade entry is broken on purpose: a key containing a space is not a valid sound
        // key, and DUST needs extra data, so both only give warnings.
        String fx = "effects:\n  place: {sound: 'my:place', particle: FLAME, count: 2}\n  pickup: {sound: 'my:pickup'}\n"
                + "  produce: {particle: CLOUD, count: 1}\n  sell: {sound: 'my:sell', particle: HEART, count: 3}\n"
                + "  upgrade: {sound: 'Bad Key', particle: DUST}\n";
        // The same command list runs on both servers so the disabled run can be compared line for
        // line; a sneaking break gives the generator back.
        String[] run = {"join Alice", "Alice: place 0 64 0", "tick 100", "Alice: pickup", "Alice: /selldrops",
                "Alice: sneak on", "Alice: break 0 64 0"};
        try (TestServer s = TestServer.start(new String[]{CFG, fx}, "Vault")) {
            String out = s.out(run);
            // Place effects sit at the block's centre raised by 1.2: 0 + 0.5, 64 + 1.2 and 0 + 0.5
            // give 0.5 65.2 0.5. The sell effects play to Alice alone, not at a location.
            has(out, "[sound] my:place at 0.5 65.2 0.5", "[particle] FLAME x2 at", "[particle] CLOUD x1 at",
                    "[Alice sound] my:sell", "[Alice particle] HEART x3", "[sound] my:pickup at", "You picked up",
                    "effects.upgrade: invalid sound key 'Bad Key'", "particle 'DUST' requires extra data");
            // No particle beyond the configured ones may appear; these two names are checked for
            // that.
            assertFalse(out.contains("HAPPY_VILLAGER") || out.contains("END_ROD"), out);
        }
        try (TestServer s = TestServer.start(new String[]{CFG, "effects:\n  enabled: false\n"}, "Vault")) {
            String out = s.out(run);
            has(out, "Sold 1 items", "You picked up");
            assertFalse(out.contains("sound]") || out.contains("particle]"), out);
        }
    }

    /** J23: language es gives Spanish messages, tier names, item lore, titles and hologram lines; unknown falls back. */
    @Test
    void spanish() throws Exception {
        // Starts from the built config.yml so that everything except the language line stays as
        // shipped; the replace changes nothing if "language: en" is missing.
        String cfg = Files.readString(Path.of("target/classes/config.yml"));
        try (TestServer s = TestServer.start(new String[]{CFG, cfg.replace("language: en", "language: es")}, "Vault")) {
            has(s.out("join Alice", "show Alice", "Alice: place 0 64 0", "look 0 64 0", "Alice: /generators"),
                    "[Alice] [DorleTo] ¡Bienvenido! Has recibido 1x Generador de trigo.",
                    "\"Generador de trigo\" | Produce cada 5s | Valor: $1 | Siguiente: Generador de hierro ($500)",
                    "Has colocado Generador de trigo", "text \"Generador de trigo | Dueño: Alice | Valor: $1 cada 5s\"",
                    "[Alice opened] Tienda de generadores", "Precio: $100");
        }
        // An unknown language writes a warning and the messages stay English.
        try (TestServer s = TestServer.start(new String[]{CFG, "language: xx\n"}, "Vault")) {
            has(s.out("join Alice"), "Language 'xx' not found", "Welcome! You received 1x Wheat Generator.");
        }
    }

    /** J24: a head-texture tier is a textured PLAYER_HEAD block and item; custom model data reaches tier and drop items. */
    @Test
    void headTextureAndModelData() {
        String tex = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90L3gifX19";
        String gens = "tiers:\n  head:\n    name: Head\n    block: STONE\n    head-texture: " + tex
                + "\n    custom-model-data: 7\n    interval: 1\n    drop:\n      material: DIAMOND\n      value: 3\n"
                + "      custom-model-data: 9\n  bad:\n    block: STONE\n    head-texture: nope\n    drop: {material: COAL}\n";
        try (TestServer s = TestServer.start(new String[]{CFG, "starter:\n  tier: head\n",
                "plugins/DorleTo/generators.yml", gens}, "Vault")) {
            String out = s.out("join Alice");
            has(out, "Tier 'bad': 'head-texture' is not a valid base64 texture value, ignored.", "Loaded 2 tiers");
            ItemStack item = held(0);
            assertEquals(Material.PLAYER_HEAD, item.getType());
            assertEquals(7, item.getItemMeta().getCustomModelData());
            assertEquals(tex, ((SkullMeta) item.getItemMeta()).getPlayerProfile().getProperties().iterator().next().getValue());
            // 40 ticks at 20 a second with a one-second interval give two drops, DIAMOND x2. The
            // placed block shows the texture, matched by its first 20 characters.
            has(s.out("Alice: place 0 64 0", "look 0 64 0", "tick 40", "Alice: pickup"),
                    "block 0 64 0: PLAYER_HEAD skull " + tex.substring(0, 20), "Alice picks up DIAMOND x2");
            // The starter was placed and slot 0 emptied, so slot 0 now holds the picked-up drop,
            // carrying the drop's model data 9 and not the tier's 7.
            assertEquals(9, held(0).getItemMeta().getCustomModelData());
        }
    }
}
