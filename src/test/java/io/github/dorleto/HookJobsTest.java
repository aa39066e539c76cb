/* Jobs J17-J21 through the real plugin on the stand-in server: protection plugins, islands, custom blocks,
 * placeholders and ShopGUI+ prices, each optional plugin on a server of its own. */
package io.github.dorleto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

/**
 * Each optional plugin runs on a server of its own, started with Vault, because the loops open a
 * new server for every plugin.
 */
final class HookJobsTest {

    /**
     * Writes the given text as config.yml and starts the server with the listed plugins.
     */
    private static TestServer start(String config, String... plugins) {
        return TestServer.start(new String[]{"plugins/DorleTo/config.yml", config}, plugins);
    }

    private static void has(String out, String... parts) {
        for (String p : parts) assertTrue(out.contains(p), p + " missing in:\n" + out);
    }

    private static int count(String out, String part) {
        // The limit of -1 keeps trailing empty pieces, so a match at the very end still counts.
        // part is a regex, which is why callers escape brackets.
        return out.split(part, -1).length - 1;
    }

    private static String last(List<String> lines) {
        // The last printed line of an island create is used as that island's id.
        return lines.get(lines.size() - 1);
    }

    private static void config(TestServer s, String text) throws Exception {
        Files.writeString(s.dir.resolve("plugins/DorleTo/config.yml"), text);
    }

    @Test
    void protectionPluginRefusesOwnerInOthersAreaButNotAdmin() {
        // Each pair is a plugin and the console line that gives Bob the area from -5 to 5. That
        // area covers Alice's generator at 0 64 0 and the chest at 3 64 3.
        for (String[] p : new String[][]{{"WorldGuard", "rg define r -5 -5 5 5 Bob"},
                {"GriefPrevention", "claim Bob -5 -5 5 5"}, {"Lands", "land Bob -5 -5 5 5"}}) {
            try (TestServer s = start("corruption:\n  enabled: true\n  check-minutes: 1\n  chance: 100\n", "Vault", p[0])) {
                // Alice stacks to x2 before Bob's area exists. After that, the wand click on the
                // chest meets the plugin's own denial.
                String out = s.out("join Alice", "eco give Alice 100000", "dorleto give Alice wheat 3", "Alice: hold 0",
                        "Alice: place 0 64 0", "Alice: click 0 64 0", p[1], "setblock 3 64 3 CHEST", "dorleto wand Alice",
                        "Alice: hold 1", "Alice: click 3 64 3", "Alice: hold 0");
                // the wand respects the plugin's deny of someone else's chest
                has(out, "now x2", "[Alice] " + p[0] + ": you may not build here.");
                // No "nothing to sell" line shows the wand never reached the chest's contents.
                assertFalse(out.contains("nothing to sell"), out);
                // stack, upgrade and pick-up, then repair once the roll has corrupted it
                out = s.out("Alice: click 0 64 0", "Alice: sneak on", "Alice: click 0 64 0", "Alice: slot 12",
                        "Alice: slot 16", "tick 1200", "Alice: close", "Alice: click 0 64 0", "Alice: slot 14");
                assertEquals(4, count(out, "\\[Alice\\] \\[DorleTo\\] You cannot do that here."), p[0] + out);
                has(out, "got corrupted", "slot 14: ANVIL");
                // dorleto.admin lifts every refusal. The x2 stack is repaired for $200, stacked to
                // x3, upgraded, and picked up, leaving air.
                out = s.out("perm Alice dorleto.admin true", "Alice: slot 14", "Alice: sneak off", "Alice: click 0 64 0",
                        "Alice: sneak on", "Alice: click 0 64 0", "Alice: slot 12", "Alice: slot 16", "look 0 64 0");
                has(out, "Generator repaired for $200", "now x3", "Upgraded to Iron Generator x3",
                        "picked up Iron Generator x3", "block 0 64 0: AIR");
                assertFalse(out.contains("cannot do that"), out);
            }
        }
    }

    @Test
    void islandMatesGetConfiguredRightsAndDeletedIslandsLoseGenerators() throws Exception {
        for (String p : new String[]{"BentoBox", "SuperiorSkyblock2", "IridiumSkyblock"}) {
            try (TestServer s = TestServer.start("Vault", p)) {
                // Bob gets money for the upgrade. Bob and Carol sneak, so their clicks open the
                // menu instead of stacking.
                s.run("tick", "join Alice", "join Bob", "join Carol", "eco give Bob 100000", "dorleto give Alice wheat 3",
                        "Alice: hold 0", "Bob: sneak on", "Carol: sneak on");
                // The island spans -20 to 20 with Bob as a member. Generators at 0 and 5 are
                // inside it; those at 30 30 and 50 50 are outside.
                String id = last(s.run("island create Alice -20 -20 20 20 Bob"));
                s.run("Alice: place 0 64 0", "Alice: place 5 64 0", "Alice: place 30 64 30", "Alice: place 50 64 50");
                // defaults: mates may upgrade, not pick up; strangers nothing
                String out = s.out("Bob: click 0 64 0", "Bob: slot 16", "Bob: slot 12", "Carol: click 0 64 0");
                has(out, "[Bob] [DorleTo] This generator is not yours.", "[Bob] [DorleTo] Upgraded to Iron Generator",
                        "[Carol] [DorleTo] This generator is not yours.");
                assertFalse(out.contains("[Carol opened]"), p + out);
                // Swapping both member rights must flip Bob's results after the reload.
                config(s, "skyblock:\n  members-can-upgrade: false\n  members-can-pickup: true\n");
                out = s.out("dorleto reload", "Bob: close", "Bob: click 0 64 0", "Bob: slot 12", "Bob: slot 16");
                has(out, "[Bob] [DorleTo] This generator is not yours.", "[Bob] [DorleTo] You picked up Iron Generator");
                assertFalse(out.contains("Upgraded"), p + out);
                // The generator at 0 was already picked up, so deleting the island removes only
                // the one at 5; the one at 30 30 lies outside and stays.
                out = s.out("island delete " + id, "look 5 64 0", "look 30 64 30");
                has(out, "Removed 1 generators from a deleted island.", "block 5 64 0: AIR", "block 30 64 30: HAY_BLOCK");
                id = last(s.run("island create Alice 25 25 40 40"));
                // A second island over 25 to 40 covers 30 30, and resetting it clears that
                // generator.
                has(s.out("island reset " + id, "look 30 64 30"), "block 30 64 30: AIR");
                // the sweep forgets a generator whose block was replaced
                has(s.out("setblock 50 64 50 STONE", "tick 600"),
                        "Removed 1 generators whose block was missing.");
            }
        }
    }

    @Test
    void customBlockTierPlacesProducesAndIsKnownAfterReload() {
        for (String p : new String[]{"Nexo", "ItemsAdder", "Oraxen"}) {
            // The lower-case plugin name is both the config key prefix and the namespace given to
            // customblock.
            String id = p.toLowerCase();
            // STONE and COAL are the plain fallbacks. The custom ids ruby and gem must resolve to
            // the registered blocks. interval 1 makes drops arrive quickly.
            String tiers = "tiers:\n  ruby:\n    name: Ruby\n    block: STONE\n    " + id + "-block: ruby\n"
                    + "    interval: 1\n    drop:\n      material: COAL\n      " + id + "-item: gem\n      value: 3\n";
            try (TestServer s = TestServer.start(new String[]{"plugins/DorleTo/generators.yml", tiers}, "Vault", p)) {
                // Registers ruby as an AMETHYST_BLOCK with model 7 and gem as an EMERALD with
                // model 8.
                s.run("customblock " + id + " ruby AMETHYST_BLOCK 7", "customblock " + id + " gem EMERALD 8",
                        "join Alice", "dorleto give Alice ruby 2", "Alice: hold 0");
                // The given item must carry model data 7, proving it was built from the custom
                // block.
                assertEquals(7, Bukkit.getPlayerExact("Alice").getInventory().getItem(0).getItemMeta().getCustomModelData());
                has(s.out("Alice: place 0 64 0", "tick 40", "look 0 64 0"), "block 0 64 0: AMETHYST_BLOCK",
                        "item EMERALD x2");
                // After the full reload the tier still loads, keeps producing up to 4 emeralds,
                // stacks and is picked up as Ruby.
                String out = s.out("reload", "tick 40", "look 0 64 0", "Alice: click 0 64 0", "Alice: sneak on",
                        "Alice: break 0 64 0", "look 0 64 0");
                has(out, "Loaded 1 tiers and 1 generators.", "item EMERALD x4", "Stacked Ruby: now x2",
                        "You picked up Ruby x2", "block 0 64 0: AIR");
            }
        }
    }

    @Test
    void placeholdersShowLiveValues() {
        // The command level provider and the sell event from ServerJobsTest make the level and
        // event placeholders take values.
        try (TestServer s = start("levels:\n  enabled: true\n  provider: command\n" + ServerJobsTest.SELL_EVENT, "Vault", "PlaceholderAPI")) {
            // %dorleto_x% is not a known placeholder, so it must come back unchanged.
            String all = "%dorleto_placed% %dorleto_limit% %dorleto_multiplier% %dorleto_event_name% "
                    + "%dorleto_event_timer% %dorleto_event_active% %dorleto_level% %dorleto_tier_count% %dorleto_x%";
            String out = s.out("join Alice", "Alice: hold 0", "Alice: place 0 64 0", "perm Alice dorleto.limit.25 true",
                    "perm Alice dorleto.sell.multiplier.2 true", "dorleto level Alice 7", "papi parse Alice " + all);
            // Trace: 1 placed, limit 25, multiplier 2.00, no event, a 30:00 timer, level 7, 3
            // tiers.
            has(out, "[papi] 1 25 2.00 None 30:00 false 7 3 %dorleto_x%");
            // With the sell event running the multiplier reads 3.00, and 40 ticks after the start
            // the timer shows 04:58.
            has(s.out("dorleto event start sell", "tick 40", "papi parse Alice " + all),
                    "[papi] 1 25 3.00 Sell Frenzy 04:58 true 7 3");
            // Once Alice is offline, the limit reads 0 and the multiplier 1.50 while the event
            // continues.
            has(s.out("quit Alice", "papi parse Alice " + all), "[papi] 1 0 1.50 Sell Frenzy");
        }
    }

    @Test
    void shopGuiPriceIsPaidWhenChosen() throws Exception {
        try (TestServer s = start("sell:\n  price-provider: shopguiplus\n", "Vault", "ShopGUIPlus")) {
            // Waits for drops, brings Alice onto them, picks them up and sells them; the same
            // lines run under both providers.
            String[] sell = {"tick 200", "tp Alice 0 65 0", "Alice: pickup", "Alice: /selldrops"};
            s.run("join Alice", "dorleto give Alice iron 1", "shopprice wheat 4", "Alice: hold 0", "Alice: place 0 64 0",
                    "Alice: hold 1", "Alice: place 1 64 0");
            // 2 wheat at the shop's 4, 2 iron without a shop price at the tier's 5
            has(s.out(sell), "Sold 4 items for $18");
            // Under the builtin provider the total is $12, and the two iron still bring $10 at the
            // tier's 5.
            config(s, "sell:\n  price-provider: builtin\n");
            s.run("dorleto reload");
            has(s.out(sell), "Sold 4 items for $12");
        }
    }
}
