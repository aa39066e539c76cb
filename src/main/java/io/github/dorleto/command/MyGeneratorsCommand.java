/*
 * Opens the list of the player's own generators (GuiManager.openMine) for a player; other
 * senders are told the command is for players only.
 */
package io.github.dorleto.command;

import io.github.dorleto.DorleTo;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** /mygenerators -> opens the list of the player's own generators. */
public final class MyGeneratorsCommand implements CommandExecutor {

    private final DorleTo plugin;

    public MyGeneratorsCommand(DorleTo plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            plugin.msg().send(sender, "players-only");
            return true;
        }
        plugin.guis().openMine(player);
        return true;
    }
}
