/*
 * Tests of the admin command /dorleto (J10 wand, J12 events, J13 and its bad arguments) and of
 * ProtectionListener (J16, and each protection.* setting off), on the stand-in server.
 */
package io.github.dorleto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

class AdminProtectionTest {

    static void has(String out, String... parts) {
        for (String p : parts) assertTrue(out.contains(p), p + " missing in:\n" + out);
    }

    /** J10; with protection.block-crafting off a wand still crafts nothing, in the grid or a crafter, a plain rod does. */
    @Test
    void wandFromCommandSellsChestCountsUsesAndBreaks() {
        try (TestServer s = TestServer.start(new String[]{"plugins/DorleTo/config.yml",
                "protection:\n  block-crafting: false\n"}, "Vault")) {
            has(s.out("join Alice", "dorleto wand Alice 2 2", "give Alice WHEAT 5", "tp Alice 0 65 0",
                    "Alice: place 0 64 0", "tick 200", "Alice: pickup", "setblock 2 64 0 CHEST",
                    "Alice: put 2 64 0", "Alice: hold 2", "Alice: put 2 64 0", "Alice: hold 1", "Alice: click 2 64 0",
                    "show Alice", "look 2 64 0", "balance Alice"),
                    "Gave a sell wand (x2, uses: 2) to Alice.", "The wand sold 2 items for $4.",
                    "Uses left: 1 | Earned: $4 | Items sold: 2", "  slot 1: WHEAT x5", "Alice balance: 4");
            String out = s.out("Alice: click 2 64 0");
            has(out, "You have nothing to sell.");
            assertFalse(out.contains("opened") || out.contains("used up"), out);
            out = s.out("Alice: hold 0", "tick 100", "Alice: pickup", "Alice: put 2 64 0", "Alice: hold 1",
                    "Alice: click 2 64 0", "show Alice", "balance Alice");
            has(out, "The wand sold 1 items for $2.", "This sell wand is used up.", "Alice balance: 6");
            assertFalse(out.contains("BLAZE_ROD"), out);
            List<String> crafts = s.run("join Bob", "dorleto wand Bob", "give Bob BLAZE_ROD", "Bob: hold 1", "Bob: craft",
                    "Bob: hold 2", "Bob: craft", "setblock 4 64 0 CRAFTER", "setblock 5 64 0 CRAFTER", "Bob: put 4 64 0",
                    "Bob: hold 1", "Bob: put 5 64 0", "crafter 4 64 0", "crafter 5 64 0");
            assertEquals(List.of("Bob crafts: nothing", "Bob crafts: BLAZE_POWDER x2", "crafter crafts BLAZE_POWDER x2",
                    "crafter crafts nothing"), crafts.stream().filter(l -> l.contains("crafts")).toList());
        }
    }

    @Test
    void eventFromCommandChangesSpeedDropsAndSellShowsBarAndEnds() {
        try (TestServer s = TestServer.start("Vault")) {
            has(s.out("join Alice", "tp Alice 0 65 0", "Alice: place 0 64 0", "tick 100", "Alice: pickup"),
                    "picks up WHEAT x1");
            has(s.out("dorleto event start speed", "tick 100", "Alice: pickup"), "Event speed started.",
                    "[Alice boss bar] Speed Rush - 5m 0s 100%", "[Alice] Event Speed Rush started for 5m 0s!",
                    "picks up WHEAT x2");
            has(s.out("dorleto event start drops", "tick 100", "Alice: pickup"), "[Alice] Event Speed Rush has ended.",
                    "[Alice boss bar hidden] Speed Rush", "[Alice boss bar] Double Drops", "picks up WHEAT x2");
            has(s.out("dorleto event start sell", "Alice: /selldrops", "join Bob"), "Sold 5 items for $7.5 (x1.5).",
                    "[Bob boss bar] Sell Frenzy");
            has(s.out("tick 6000", "Alice: pickup", "Alice: /selldrops"), "[Alice boss bar hidden] Sell Frenzy",
                    "[Bob boss bar hidden] Sell Frenzy", "[Alice] Event Sell Frenzy has ended.", "(x1).");
        }
    }

    @Test
    void adminCommandFromConsoleAndPlayersWithTabCompletion() throws Exception {
        try (TestServer s = TestServer.start("Vault")) {
            s.run("join Alice", "join Bob", "tick 6000");
            has(s.out("dorleto give Alice iron 2", "dorleto wand Alice", "show Alice", "dorleto level Alice 7",
                    "dorleto slots Alice 2", "dorleto limit Alice 5", "tick 6000"),
                    "[console] [DorleTo] Gave 2x Iron Generator to Alice.", "IRON_BLOCK x2 \"Iron Generator\"",
                    "Gave a sell wand (x1, uses: Unlimited) to Alice.", "BLAZE_ROD x1 \"Sell Wand\"",
                    "Alice's level is now 7.", "Alice now has 2 bonus slots.", "Alice's limit is now 5.");
            // The autosave writes only a dirty store, so the command must have marked it.
            has(Files.readString(s.dir.resolve("plugins/DorleTo/data/generators.json")).replaceAll("\\s", ""),
                    "\"bonusSlots\":2", "\"limitOverride\":5", "\"level\":7");
            has(s.out("Alice: hold 1", "tp Alice 0 65 0", "Alice: place 0 64 0", "dorleto limit Alice reset",
                    "Alice: place 0 64 2", "dorleto reload"), "Generators: 1/7",
                    "Alice's limit follows the base and permissions again.", "Generators: 2/12", "DorleTo reloaded.");
            String out = s.out("Bob: /dorleto slots Bob 1");
            has(out, "[Bob] [DorleTo] You do not have permission.");
            assertFalse(out.contains("bonus slots"), out);
            has(s.out("perm Bob dorleto.admin true", "Bob: /dorleto slots Bob 1", "Bob: /dorleto give Bob wheat"),
                    "[Bob] [DorleTo] Bob now has 1 bonus slots.", "[Bob] [DorleTo] Gave 1x Wheat Generator to Bob.");
            PluginCommand cmd = ((JavaPlugin) Bukkit.getPluginManager().getPlugin("DorleTo")).getCommand("dorleto");
            var alice = Bukkit.getPlayerExact("Alice");
            var bob = Bukkit.getPlayerExact("Bob");
            assertEquals(List.of(), cmd.tabComplete(alice, "dorleto", new String[]{""}));
            assertEquals(List.of("reload", "give", "wand", "event", "slots", "limit", "level"),
                    cmd.tabComplete(bob, "dorleto", new String[]{""}));
            assertEquals(List.of("limit", "level"), cmd.tabComplete(bob, "dorleto", new String[]{"L"}));
            assertEquals(List.of("Alice", "Bob"), cmd.tabComplete(bob, "dorleto", new String[]{"wand", ""}));
            assertEquals(List.of("wheat", "iron", "diamond"), cmd.tabComplete(bob, "dorleto", new String[]{"give", "Bob", ""}));
            assertEquals(List.of("speed", "drops", "sell", "tier"),
                    cmd.tabComplete(bob, "dorleto", new String[]{"event", "start", ""}));
            assertEquals(List.of("reset"), cmd.tabComplete(bob, "dorleto", new String[]{"limit", "Bob", "r"}));
        }
    }

    @Test
    void badArgumentsShowUsageOrSayWhatIsWrongAndChangeNothing() {
        String u = "[console] [DorleTo] Usage: /dorleto ";
        String[][] cases = {
                {"dorleto", u + "reload|give|wand|event|slots|limit|level"}, {"dorleto nope", u + "reload|"},
                {"dorleto give Alice", u + "give <player> <tier> [amount]"}, {"dorleto give Alice iron 0", u + "give"},
                {"dorleto give Alice iron x", u + "give"}, {"dorleto give Alice nope", "Unknown generator tier nope."},
                {"dorleto give Nobody iron", "Player Nobody is not online."},
                {"dorleto wand", u + "wand <player> [uses] [multiplier]"}, {"dorleto wand Alice 0", u + "wand"},
                {"dorleto wand Alice -2", u + "wand"}, {"dorleto wand Alice 2 abc", u + "wand"},
                {"dorleto wand Alice 2 0", u + "wand"}, {"dorleto wand Nobody", "Player Nobody is not online."},
                {"dorleto event", u + "event start <id> | event stop [id]"}, {"dorleto event start", u + "event"},
                {"dorleto event start nope", "Unknown event nope."}, {"dorleto event stop", "No such event is running."},
                {"dorleto slots Alice", u + "slots <player> <n>"}, {"dorleto slots Alice x", u + "slots"},
                {"dorleto limit Alice -1", u + "limit <player> <n|reset>"}, {"dorleto level Alice -1", u + "level <player> <n>"},
                {"dorleto level Nobody 3", "Player Nobody is not online."}};
        try (TestServer s = TestServer.start("Vault")) {
            s.run("join Alice");
            for (String[] c : cases) has(s.out(c[0]), c[1]);
            String out = s.out("show Alice", "tp Alice 0 65 0", "Alice: place 0 64 0");
            assertFalse(out.contains("IRON_BLOCK") || out.contains("BLAZE_ROD"), out);
            has(out, "Generators: 1/10");
            // Negative bonus slots are allowed: they lower the limit.
            has(s.out("dorleto slots Alice -3", "dorleto give Alice wheat", "Alice: place 0 64 2"),
                    "Alice now has -3 bonus slots.", "Generators: 2/7");
        }
    }

    static final String[] SETTINGS = {"explosions", "pistons", "block-crafting", "block-smelting", "block-using"};
    // Setting index, then the line while guarded and the vanilla line, in the order the script prints them.
    static final String[][] CHECKS = {
            {"0", "block 0 64 0: OAK_LOG", "block 0 64 0: AIR"}, {"1", "piston blocked", "piston moved 1 blocks"},
            {"2", "Alice crafts: nothing", "Alice crafts: OAK_PLANKS x4"},
            {"3", "furnace refuses OAK_LOG", "furnace smelts OAK_LOG into CHARCOAL"},
            {"3", "furnace refuses OAK_LOG", "furnace burns OAK_LOG"},
            {"2", "Alice crafts: nothing", "Alice crafts: OAK_PLANKS x4"},
            {"3", "furnace refuses OAK_LOG", "furnace smelts OAK_LOG into CHARCOAL"},
            {"3", "furnace refuses OAK_LOG", "furnace burns OAK_LOG"},
            {"4", "block 3 65 3: AIR", "block 3 65 3: OAK_LOG"},
            {"2", "crafter crafts nothing", "crafter crafts OAK_PLANKS x4"},
            {"2", "crafter crafts nothing", "crafter crafts OAK_PLANKS x4"}};

    /** Runs the J16 script with the given setting off (-1: all on) and compares what came back. */
    static void protection(int off) {
        String cfg = off < 0 ? "language: en\n" : "protection:\n  " + SETTINGS[off] + ": false\n";
        String tiers = "tiers:\n  log:\n    name: Log Generator\n    block: OAK_LOG\n    interval: 1\n"
                + "    drop:\n      material: OAK_LOG\n      value: 2\n";
        try (TestServer s = TestServer.start(new String[]{"plugins/DorleTo/config.yml", cfg,
                "plugins/DorleTo/generators.yml", tiers}, "Vault")) {
            // Slot 0: a generator item, slot 1: drops. Generators at 0 64 0 (explosion) and 0 64 4 (piston).
            List<String> seen = new ArrayList<>();
            for (String l : s.run("join Alice", "dorleto give Alice log 3", "tp Alice 0 65 0", "Alice: place 0 64 0",
                    "Alice: place 0 64 4", "tick 60", "Alice: pickup", "explode 1 64 0 1", "look 0 64 0",
                    "piston 0 64 3 south", "Alice: hold 1", "Alice: craft", "Alice: smelt", "Alice: fuel",
                    "Alice: hold 0", "Alice: craft", "Alice: smelt", "Alice: fuel", "setblock 6 64 6 CRAFTER",
                    "Alice: put 6 64 6", "Alice: hold 1", "setblock 3 64 3 STONE", "Alice: click 3 64 3",
                    "look 3 65 3", "setblock 5 64 5 CRAFTER", "Alice: put 5 64 5", "crafter 5 64 5", "crafter 6 64 6")) {
                if (l.matches("(block |piston |Alice crafts|furnace |crafter ).*")) seen.add(l);
            }
            List<String> want = new ArrayList<>();
            for (String[] c : CHECKS) want.add(Integer.parseInt(c[0]) == off ? c[2] : c[1]);
            assertEquals(want, seen, off < 0 ? "all on" : SETTINGS[off] + " off");
        }
    }

    @Test
    void protectionKeepsGeneratorsAndDropsOutOfVanilla() {
        protection(-1);
    }

    @Test
    void eachProtectionSettingOffBringsBackVanillaOnlyForItself() {
        for (int i = 0; i < SETTINGS.length; i++) protection(i);
    }
}
