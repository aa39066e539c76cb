/*
 * Jobs J1-J5 and J15 (start/stop, place, production, pick up, stack, corruption) and the rules they
 * rest on (limits, stack cap, weighted drops, ground cap, broken data file), run on the stand-in server.
 */
package io.github.dorleto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.github.dorleto.data.BlockPos;
import io.github.dorleto.data.Generator;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

/**
 * Each test starts its own server from optional (path, content) file pairs and named plugins,
 * feeds it console-style lines through s.out, and checks the printed output. Each server is closed
 * at the end of its try block.
 */
class GeneratorJobsTest {

    /**
     * Both paths are relative to the server directory: TestServer.start takes them as file/content
     * pairs, and put resolves them against s.dir.
     */
    static final String DATA = "plugins/DorleTo/data/generators.json", CFG = "plugins/DorleTo/config.yml";

    /** A saved wheat generator of Alice at x 64 0. */
    static String gen(int x, String extra) {
        // Builds one saved entry at y 64, z 0. The extra text goes in just before the closing
        // brace, so it must be empty or start with a comma, as ",\"corrupted\":true" does.
        return "{\"world\":\"world\",\"x\":" + x + ",\"y\":64,\"z\":0,\"owner\":\"10920508-d5d8-3eed-93d2-92f193afe7d7\",\"tier\":\"wheat\"" + extra + "}";
    }

    /**
     * Overwrites the whole file; the tests follow each put with a reload line so the plugin reads
     * the new text.
     */
    static void put(TestServer s, String file, String text) throws Exception {
        Files.writeString(s.dir.resolve(file), text);
    }

    static void has(String out, String... parts) {
        // Parts can appear in any order; a missing part fails with the full output so the run can
        // be read.
        for (String p : parts) assertTrue(out.contains(p), p + " missing in:\n" + out);
    }

    @Test
    void startLoadsCleansUpSavesAndReadsBackOrRefusesWithoutEconomy() throws Exception {
        // Started without Vault, the plugin refuses to start, so a join and 40 ticks print neither
        // a welcome nor a load line.
        try (TestServer s = TestServer.start(new String[0])) {
            String out = s.out("join Bob", "tick 40");
            has(out, "Vault found no economy plugin");
            assertFalse(out.contains("Welcome") || out.contains("Loaded"), out);
        }
        try (TestServer s = TestServer.start(new String[]{DATA, "{\"generators\":[" + gen(0, "") + "," + gen(4, "") + "]}"}, "Vault")) {
            // Only x 4 gets its hay block, and it gets it before the first tick's check, so the
            // entry at x 0 is the one removed.
            String out = s.out("join Alice", "setblock 4 64 0 HAY_BLOCK", "tick 1", "look 4 64 0");
            has(out, "Loaded 3 tiers and 2 generators.", "Removed 1 generators whose block was missing.",
                    "text \"Wheat Generator | Owner: Alice");
            // The server reload saves the store: x 4 survives, x 8 is the new placement, and every
            // entry is written with an amount of 1.
            out = s.out("Alice: place 8 64 0", "reload");
            String saved = Files.readString(s.dir.resolve(DATA));
            has(saved, "\"x\": 4", "\"x\": 8", "\"amount\": 1");
            assertFalse(saved.contains("\"x\": 0,"), saved);
            // After the reload, the x 8 hologram and a sneaking pick-up show that the saved entry
            // was read back as a working generator.
            out = s.out("tick 1", "look 8 64 0", "Alice: sneak on", "Alice: break 8 64 0");
            has(out, "text \"Wheat Generator | Owner: Alice", "[Alice] [DorleTo] You picked up Wheat Generator.");
        }
    }

    @Test
    void brokenDataFileStopsStartAndStaysUnchanged() throws Exception {
        // The text stops inside the array and the object, so it cannot be parsed.
        String broken = "{\"generators\":[" + gen(0, "");
        Path file;
        try (TestServer s = TestServer.start(new String[]{DATA, broken}, "Vault")) {
            // The path is kept outside the try block so the file can be compared after the server
            // has shut down.
            file = s.dir.resolve(DATA);
            String out = s.out("join Alice");
            has(out, "Could not read data/generators.json; disabling to protect your data.");
            assertFalse(out.contains("Welcome"), out);
        }
        // The file being equal after shutdown shows the disabled plugin wrote nothing over the
        // unreadable data.
        assertEquals(broken, Files.readString(file));
        // One broken entry is skipped with a warning; the rest loads.
        try (TestServer s = TestServer.start(new String[]{DATA, "{\"generators\":[{\"world\":\"world\"}," + gen(0, "") + "]}"}, "Vault")) {
            // The first entry has only a world, so it is skipped and only the second one counts.
            has(s.out(), "Skipped a broken generator entry", "Loaded 3 tiers and 1 generators.");
        }
    }

    @Test
    void placeIsRefusedForUnknownTierDisabledWorldLimitAndMixedColumn() throws Exception {
        // A base limit of 2 lets the refusal show up after just two placements.
        try (TestServer s = TestServer.start(new String[]{CFG, "limits:\n  base: 2\n"}, "Vault")) {
            String out = s.out("join Alice", "dorleto give Alice iron 3", "Alice: place 0 64 0", "look 0 64 0");
            has(out, "[Alice] [DorleTo] You placed Wheat Generator. Generators: 1/2", "text \"Wheat Generator | Owner: Alice");
            // Slot 1 holds the iron generators; placing one directly above and directly below the
            // wheat generator is refused both times, and split(...).length - 1 counts the two
            // messages.
            out = s.out("Alice: hold 1", "Alice: place 0 65 0", "Alice: place 0 63 0", "look 0 65 0", "look 0 63 0");
            assertEquals(2, out.split("You cannot place a different generator tier directly above or below").length - 1, out);
            has(out, "block 0 65 0: AIR", "block 0 63 0: AIR");
            // x 2 brings the count to 2/2, so x 4 is refused and stays air.
            out = s.out("Alice: place 2 64 0", "Alice: place 4 64 0", "look 4 64 0");
            has(out, "Generators: 2/2", "Generator limit reached (2/2).", "block 4 64 0: AIR");
            Path tiers = s.dir.resolve("plugins/DorleTo/generators.yml");
            // Renaming the iron tier to steel leaves the iron items Alice still holds naming a
            // tier that no longer exists after the reload.
            Files.writeString(tiers, Files.readString(tiers).replace("  iron:", "  steel:"));
            // This config replaces the earlier one completely, so the limit of 2 goes away and
            // only the disabled world applies.
            put(s, CFG, "disabled-worlds: [world]\n");
            // The iron item is refused as an unknown tier; a freshly given wheat item is refused
            // because the world is disabled.
            out = s.out("dorleto reload", "Alice: place 4 64 0", "dorleto give Alice wheat", "Alice: hold 0", "Alice: place 6 64 0", "look 6 64 0");
            has(out, "Unknown generator tier iron.", "Generators are disabled in this world.", "block 6 64 0: AIR");
        }
    }

    @Test
    void productionNeedsOwnerInRangeOrWorkOffline() throws Exception {
        try (TestServer s = TestServer.start("Vault")) {
            // With the owner nearby, 100 ticks drop one wheat; pickup clears the ground so later
            // looks show only new drops.
            has(s.out("join Alice", "Alice: place 0 64 0", "tick 100", "look 0 64 0", "Alice: pickup"),
                    "item WHEAT x1", "Alice picks up WHEAT x1");
            // No item appears with the owner 100 blocks away or offline, during either 200-tick
            // stretch.
            String out = s.out("tp Alice 100 64 0", "tick 200", "look 0 64 0", "quit Alice", "tick 200", "look 0 64 0");
            assertFalse(out.contains("item "), out);
            // Once work-offline is on, the offline owner's generator produces again within 100
            // ticks of the reload.
            put(s, CFG, "production:\n  work-offline: true\n");
            has(s.out("dorleto reload", "tick 100", "look 0 64 0"), "item WHEAT x1");
        }
    }

    @Test
    void pickUpNeedsSneakOwnershipAndRepair() throws Exception {
        // The saved generator at x 4 is flagged corrupted, so its pick-up must be refused.
        try (TestServer s = TestServer.start(new String[]{DATA, "{\"generators\":[" + gen(4, ",\"corrupted\":true") + "]}"}, "Vault")) {
            // Alice's break without sneaking only shows a hint and leaves the block. Bob sneaks
            // but is not the owner, so he is refused.
            String out = s.out("join Alice", "join Bob", "setblock 4 64 0 HAY_BLOCK", "tick 1", "Alice: place 0 64 0",
                    "Alice: break 0 64 0", "look 0 64 0", "Bob: sneak on", "Bob: break 0 64 0");
            has(out, "[Alice action bar] Sneak and break the generator to pick it up.", "block 0 64 0: HAY_BLOCK",
                    "[Bob] [DorleTo] This generator is not yours.");
            // A reference kept from before the pick-up, as an open menu holds one, gives nothing a second time.
            DorleTo plugin = (DorleTo) Bukkit.getPluginManager().getPlugin("DorleTo");
            // Taken from the store before the pick-up, this reference still points at the
            // generator after it has been removed.
            Generator kept = plugin.store().get(new BlockPos("world", 0, 64, 0));
            // The corrupted one at x 4 is refused and keeps its block. The sound one at 0 64 0
            // becomes one item in slot 0.
            out = s.out("Alice: sneak on", "Alice: break 4 64 0", "look 4 64 0", "Alice: break 0 64 0", "look 0 64 0", "show Alice");
            has(out, "[Alice] [DorleTo] This generator is corrupted. Repair it first.", "block 4 64 0: HAY_BLOCK",
                    "[Alice] [DorleTo] You picked up Wheat Generator.", "block 0 64 0: AIR", "slot 0: HAY_BLOCK x1 \"Wheat Generator\"");
            // pickup on the stale reference returns false, and the next show proves no second item
            // was given.
            assertFalse(plugin.generators().pickup(Bukkit.getPlayerExact("Alice"), kept));
            has(s.out("show Alice"), "[Alice] [DorleTo] This generator is no longer there.", "slot 0: HAY_BLOCK x1 \"Wheat Generator\"");
            // An admin who is not the owner may take a corrupted one.
            has(s.out("op Bob", "Bob: break 4 64 0"), "[Bob] [DorleTo] You picked up Wheat Generator.");
        }
    }

    @Test
    void stackGrowsOnRightClickWithSameTier() {
        try (TestServer s = TestServer.start("Vault")) {
            // Right-clicking the placed generator while holding the same tier adds one to the
            // stack; the default limit shows as 10.
            String out = s.out("join Alice", "dorleto give Alice wheat 2", "Alice: place 0 64 0", "Alice: click 0 64 0",
                    "look 0 64 0", "show Alice");
            has(out, "[Alice] [DorleTo] Stacked Wheat Generator: now x2. Generators: 2/10",
                    "text \"Wheat Generator x2 | Owner: Alice", "slot 0: HAY_BLOCK x1 \"Wheat Generator\"");
        }
    }

    @Test
    void stackStopsAtMaxSizeAndLimitAndNeedsSameTier() {
        // Limit 3 and a stack cap of 2 make both refusals reachable with three wheat items.
        try (TestServer s = TestServer.start(new String[]{CFG, "limits:\n  base: 3\nstacking:\n  max-size: 2\n"}, "Vault")) {
            // Trace: place and one click give x2 (2/3). The next click hits the cap of 2. Iron in
            // hand is a different tier. Placing at x 2 makes 3/3, so clicking it hits the limit.
            String out = s.out("join Alice", "dorleto give Alice wheat 3", "dorleto give Alice iron", "Alice: place 0 64 0",
                    "Alice: click 0 64 0", "Alice: click 0 64 0", "Alice: hold 1", "Alice: click 0 64 0", "Alice: hold 0",
                    "Alice: place 2 64 0", "Alice: click 2 64 0");
            has(out, "now x2. Generators: 2/3", "This stack is full (max 2).", "You cannot place a different generator tier",
                    "Generators: 3/3", "Generator limit reached (3/3).");
        }
    }

    @Test
    void corruptionStopsProduction() throws Exception {
        // A chance of 100 checked every minute corrupts the generator at the first check; 1200
        // ticks are one minute at 20 ticks a second.
        try (TestServer s = TestServer.start(new String[]{CFG, "corruption:\n  enabled: true\n  chance: 100\n  check-minutes: 1\n"}, "Vault")) {
            // The pickup removes drops made before the corruption, so the later look only shows
            // items made after it.
            String out = s.out("join Alice", "Alice: place 0 64 0", "tick 1200", "look 0 64 0", "Alice: pickup");
            has(out, "[Alice] [DorleTo] A generator of yours at 0 64 0 in world got corrupted!", "CORRUPTED");
            assertFalse(s.out("tick 400", "look 0 64 0").contains("item "));
        }
    }

    @Test
    void limitFollowsBasePermissionBonusOverrideAndBypass() {
        try (TestServer s = TestServer.start(new String[]{CFG, "limits:\n  base: 1\n"}, "Vault")) {
            // Trace: base 1 gives 1/1, then a refusal. limit.3 raises the limit to 3 (limit.50 is
            // false) for 2/3. One extra slot makes 3/4. An override of 2 plus the slot gives 3/3,
            // a refusal. Bypass allows 4/3. After reset and without bypass, 3 + 1 is reached at
            // 4/4.
            String out = s.out("join Alice", "dorleto give Alice wheat 9", "Alice: place 0 64 0", "Alice: place 2 64 0",
                    "perm Alice dorleto.limit.3 true", "perm Alice dorleto.limit.50 false", "Alice: place 2 64 0",
                    "dorleto slots Alice 1", "Alice: place 4 64 0", "dorleto limit Alice 2", "Alice: place 6 64 0",
                    "perm Alice dorleto.bypass.limit true", "Alice: place 6 64 0", "dorleto limit Alice reset",
                    "perm Alice dorleto.bypass.limit false", "Alice: place 8 64 0");
            has(out, "Generators: 1/1", "Generator limit reached (1/1).", "Generators: 2/3", "Generators: 3/4",
                    "Generator limit reached (3/3).", "Generators: 4/3", "Generator limit reached (4/4).");
        }
    }

    /**
     * Sums the N of every "item MATERIAL xN" line. The material goes into the regex unescaped, so
     * it must contain only plain letters.
     */
    static int count(String out, String material) {
        int n = 0;
        for (Matcher m = Pattern.compile("item " + material + " x(\\d+)").matcher(out); m.find(); ) n += Integer.parseInt(m.group(1));
        return n;
    }

    @Test
    void weightedDropsGiveBothKindsInShare() {
        // A ground cap of 1000 keeps 20000 ticks from pausing the generator, and with events off
        // no event changes the rolls.
        try (TestServer s = TestServer.start(new String[]{CFG, "production:\n  max-ground-drops: 1000\nevents:\n  enabled: false\n"}, "Vault")) {
            String out = s.out("join Alice", "dorleto give Alice diamond", "Alice: hold 1", "Alice: place 0 64 0", "tick 20000", "look 0 64 0");
            int diamonds = count(out, "DIAMOND"), emeralds = count(out, "EMERALD");
            // At least 90 drops, both kinds seen, and more diamonds than emeralds shows the
            // weighting without fixing exact numbers.
            assertTrue(diamonds + emeralds >= 90 && emeralds > 0 && diamonds > emeralds, out);
        }
    }

    @Test
    void groundCapPausesProductionPerStackedGenerator() {
        try (TestServer s = TestServer.start(new String[]{CFG, "production:\n  max-ground-drops: 3\n"}, "Vault")) {
            // With a cap of 3, 2000 ticks leave exactly 3 wheat on the ground.
            String out = s.out("join Alice", "dorleto give Alice wheat", "Alice: place 0 64 0", "tick 2000", "look 0 64 0");
            assertEquals(3, count(out, "WHEAT"), out);
            // Stacking to x2 raises the cap to 6 for the same spot, so production resumes up to 6.
            out = s.out("Alice: click 0 64 0", "tick 2000", "look 0 64 0");
            assertEquals(6, count(out, "WHEAT"), out);
        }
    }
}
