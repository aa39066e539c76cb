/*
 * Handles the sell command for players. It picks a mode from the first argument, checks the
 * permission for that mode, and hands the sale to SellService. It then reports the item count, the
 * money earned and the player's multiplier through Msg. Tab completion offers only the modes the
 * sender is allowed to use.
 */
package io.github.dorleto.command;

import io.github.dorleto.DorleTo;
import io.github.dorleto.sell.SellService;
import io.github.dorleto.text.Msg;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * /selldrops all  -> sells everything sellable in the player's inventory (default mode).
 * /selldrops hand -> sells the item in hand.
 */
public final class SellCommand implements CommandExecutor, TabCompleter {

    private final DorleTo plugin;

    public SellCommand(DorleTo plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and other non-player senders get a message and true, so no usage text is shown.
        if (!(sender instanceof Player player)) {
            plugin.msg().send(sender, "players-only");
            return true;
        }

        // With no arguments the mode is "all", and case is ignored, so "HAND" selects hand mode.
        String mode = args.length == 0 ? "all" : args[0].toLowerCase(Locale.ROOT);
        SellService.SellResult result;
        switch (mode) {
            case "hand" -> {
                if (!player.hasPermission("dorleto.sell.hand")) {
                    plugin.msg().send(player, "no-permission");
                    return true;
                }
                result = plugin.sell().sellHand(player);
            }
            case "all" -> {
                if (!player.hasPermission("dorleto.sell.all")) {
                    plugin.msg().send(player, "no-permission");
                    return true;
                }
                result = plugin.sell().sellAll(player);
            }
            // Unknown mode: show usage.
            default -> { return false; }
        }

        // A zero item count means nothing sold, whatever the money value, so the sender sees
        // "nothing-to-sell".
        if (result.items() == 0) {
            plugin.msg().send(player, "nothing-to-sell");
        } else {
            // The multiplier is looked up again for the message and formatted with the money
            // formatter, as is the total.
            plugin.msg().send(player, "sold",
                    Msg.v("items", result.items()),
                    Msg.v("money", Msg.money(result.money())),
                    Msg.v("multiplier", Msg.money(plugin.sell().multiplier(player))));
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Only the first argument has completions.
        if (args.length != 1) return List.of();
        String prefix = args[0].toLowerCase(Locale.ROOT);
        List<String> out = new ArrayList<>(2);
        // Prefix matching on an empty argument offers both modes, while "h" offers only "hand",
        // and only when the sender holds its permission.
        if (sender.hasPermission("dorleto.sell.hand") && "hand".startsWith(prefix)) out.add("hand");
        if (sender.hasPermission("dorleto.sell.all") && "all".startsWith(prefix)) out.add("all");
        return out;
    }
}
