/*
 * Menus through clicks on the real plugin: upgrade menu (J6), shop (J7), own generators (J8),
 * repair of a corrupted generator (J15), then their refusals; no click ever takes a menu item.
 */
package io.github.dorleto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.junit.jupiter.api.Test;

/**
 * Menu clicks are sent as console lines; the run helper fails if any click let an item out of a
 * menu.
 */
final class MenuJobsTest {

    /** Runs lines, checks that no menu click in them was let through, and that each part was printed. */
    private static String run(TestServer s, String[] lines, String... parts) {
        // "Alice takes" would be printed if a click moved a menu item into the inventory.
        String out = s.out(lines);
        assertFalse(out.contains("Alice takes"), out);
        for (String p : parts) assertTrue(out.contains(p), p + " missing in:\n" + out);
        return out;
    }

    private static String[] l(String... lines) {
        // Only bundles its arguments so a line list can be passed ahead of the expected parts.
        return lines;
    }

    private static int count(String out, String part) {
        return out.split(part, -1).length - 1;
    }

    private static TestServer start(String config) {
        return TestServer.start(new String[]{"plugins/DorleTo/config.yml", config}, "Vault");
    }

    @Test
    void upgradeMenuUpgradesAndPicksUp() {
        try (TestServer s = TestServer.start("Vault")) {
            // A sneaking right-click opens the upgrade menu. Slot 10 holds only information, and
            // clicking it changes nothing.
            run(s, l("join Alice", "eco set Alice 1000", "Alice: place 0 64 0", "Alice: sneak on",
                            "Alice: click 0 64 0", "Alice: slot 10"), "[Alice opened] Upgrade generator",
                    "slot 10: HAY_BLOCK x1 \"Wheat Generator\"", "Amount: 1 | Place: 0 64 0 in world",
                    "slot 12: IRON_BLOCK x1 \"Iron Generator\"", "Upgrade cost: $500 | Click to upgrade.",
                    "slot 16: HOPPER x1 \"Pick up\"");
            // A drag over slot 12 is sent straight to the plugin and must come back cancelled.
            InventoryDragEvent drag = new InventoryDragEvent(Bukkit.getPlayerExact("Alice").getOpenInventory(), Set.of(12));
            Bukkit.getPluginManager().callEvent(drag);
            assertTrue(drag.isCancelled());
            // 1000 - 500 leaves a balance of 500, and the info item now shows the iron tier.
            run(s, l("Alice: slot 12", "show Alice", "balance Alice"), "Upgraded to Iron Generator for $500.",
                    "slot 10: IRON_BLOCK x1 \"Iron Generator\"", "Alice balance: 500");
            // The tick lets the menu close after the pick-up, so no open menu is listed.
            String out = run(s, l("Alice: slot 16", "tick 1", "show Alice", "look 0 64 0"),
                    "You picked up Iron Generator.", "slot 0: IRON_BLOCK x1 \"Iron Generator\"", "block 0 64 0: AIR");
            assertFalse(out.contains("has open"), out);
        }
    }

    @Test
    void shopBuysAndConsoleIsRefused() {
        try (TestServer s = TestServer.start("Vault")) {
            // generators and mygenerators are run by the console before anyone joins, giving the
            // two player-only refusals.
            String out = run(s, l("generators", "mygenerators", "join Alice", "eco set Alice 150", "Alice: /generators"),
                    "[Alice opened] Generator Shop", "slot 0: HAY_BLOCK x1 \"Wheat Generator\"",
                    "Price: $100 | Click to buy.", "slot 1: IRON_BLOCK", "slot 2: DIAMOND_BLOCK", "Price: $10,000");
            assertEquals(2, count(out, "\\[console\\] \\[DorleTo\\] Only players can use this command."), out);
            // 150 - 100 leaves 50. The shop stays open and slot 0 now holds two items.
            run(s, l("Alice: slot 0", "show Alice", "balance Alice"), "You bought Wheat Generator for $100.",
                    "slot 0: HAY_BLOCK x2", "Alice has open: Generator Shop", "Alice balance: 50");
        }
    }

    @Test
    void myGeneratorsPicksUpFromAfar() {
        try (TestServer s = TestServer.start("Vault")) {
            // The chunk holding the generator is unloaded, yet the menu still lists it and picks
            // it up.
            run(s, l("join Alice", "Alice: place 0 64 0", "tp Alice 500 64 500", "chunk unload 0 0", "Alice: /mygenerators"),
                    "[Alice opened] My generators", "slot 0: HAY_BLOCK x1 \"Wheat Generator\"",
                    "Place: 0 64 0 in world | Click to pick it up.");
            String out = run(s, l("Alice: slot 0", "show Alice", "look 0 64 0"), "You picked up Wheat Generator.",
                    "slot 0: HAY_BLOCK x1", "Alice has open: My generators", "block 0 64 0: AIR");
            // Only one "slot 0" line appears, from the inventory, because the emptied menu lists
            // nothing.
            assertEquals(1, count(out, "slot 0:"), out);
        }
    }

    @Test
    void corruptedGeneratorIsRepairedFromBothMenus() {
        try (TestServer s = start("corruption:\n  enabled: true\n  chance: 100\n  check-minutes: 1\n")) {
            run(s, l("join Alice", "eco set Alice 150", "Alice: place 0 64 0", "tick 1200", "Alice: sneak on",
                            "Alice: click 0 64 0"), "A generator of yours at 0 64 0 in world got corrupted!",
                    "in world | CORRUPTED Repair: $100", "slot 14: ANVIL x1 \"Repair\" | Cost: $100 | Click to repair.");
            // While corrupted, the upgrade and the pick-up are both refused. The repair then costs
            // 100 of the 150.
            String out = run(s, l("Alice: slot 12", "Alice: slot 16", "Alice: slot 14", "show Alice", "balance Alice"),
                    "Generator repaired for $100.", "Alice balance: 50");
            assertEquals(2, count(out, "Repair it first."), out);
            // The redrawn menu carries neither the anvil nor the corrupted mark.
            assertFalse(out.contains("ANVIL") || out.contains("CORRUPTED"), out);
            // The next minute corrupts it again. From My generators the repair needs $100, and
            // only 50 is left.
            run(s, l("tick 1200", "Alice: /mygenerators", "Alice: slot 0"), "got corrupted!",
                    "CORRUPTED Repair: $100 | Click to repair it.", "You need $100.");
            // 50 + 50 pays exactly the 100, leaving 0, and the entry goes back to offering a
            // pick-up.
            run(s, l("eco give Alice 50", "Alice: slot 0", "show Alice", "balance Alice"),
                    "Generator repaired for $100.", "in world | Click to pick it up.", "Alice balance: 0");
        }
    }

    @Test
    void menusRefuseWithAMessage() {
        try (TestServer s = start("levels:\n  enabled: true\n")) {
            String[] menu = {"Alice: sneak on", "Alice: click 0 64 0"};
            run(s, l("join Alice", "Alice: place 0 64 0"));
            run(s, menu);
            // The balance starts at 0, so both the upgrade ($500) and the shop ($100) are refused.
            run(s, l("Alice: slot 12", "Alice: /generators", "Alice: slot 0", "balance Alice"),
                    "You need $500.", "You need $100.", "Alice balance: 0");
            // The diamond generator costs $10,000 and needs level 10 at the start.
            run(s, l("eco set Alice 20000", "Alice: slot 2"), "You need level 10.");
            run(s, menu);
            // 20000 - 500 leaves 19500. The second upgrade, to diamond, needs level 10.
            run(s, l("Alice: slot 12", "Alice: slot 12", "balance Alice"), "Upgraded to Iron Generator",
                    "You need level 10.", "Alice balance: 19500");
            // After gaining level 10 the upgrade goes through, and a further click meets the last
            // tier, shown as a barrier.
            run(s, l("xp Alice 10", "Alice: slot 12", "Alice: slot 12", "show Alice"), "Upgraded to Diamond Generator",
                    "This generator is already at its last tier.", "slot 12: BARRIER x1 \"Last tier\"");
            // 2304 stone are 36 stacks of 64, which fill every storage slot, so both pick-up paths
            // are refused and the block stays.
            String out = run(s, l("give Alice STONE 2304", "Alice: slot 16", "Alice: /mygenerators", "Alice: slot 0",
                    "look 0 64 0"), "block 0 64 0: DIAMOND_BLOCK");
            assertEquals(2, count(out, "Your inventory has no room for it."), out);
            // A menu left open after the generator was picked up by a sneaking break neither upgrades nor gives it again.
            run(s, menu);
            // The menu was opened before the sneaking break. Its pick-up slot then finds the
            // generator gone, and only the break gives an item.
            out = run(s, l("Alice: break 0 64 0", "Alice: slot 16"), "This generator is no longer there.");
            assertEquals(1, count(out, "You picked up Diamond Generator."), out);
        }
    }
}
