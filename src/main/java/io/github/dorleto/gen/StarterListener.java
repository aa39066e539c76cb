/*
 * On a player's first join, gives them the configured starter generator item in the configured
 * amount and sends a message naming the tier and amount.
 */
package io.github.dorleto.gen;

import io.github.dorleto.DorleTo;
import io.github.dorleto.config.Settings;
import io.github.dorleto.config.Tier;
import io.github.dorleto.item.Items;
import io.github.dorleto.text.Msg;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/** Ítem de bienvenida: regala el generador configurado (en la cantidad configurada) en el primer ingreso. */
public final class StarterListener implements Listener {

    private final DorleTo plugin;

    public StarterListener(DorleTo plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        Settings settings = plugin.settings();
        if (!settings.starterEnabled()) return;
        // Players who have joined before never receive it, even if the starter was enabled later.
        if (player.hasPlayedBefore()) return; // solo primer ingreso

        Tier tier = plugin.tiers().get(settings.starterTier());
        // An unknown tier logs a warning on every first join and gives nothing.
        if (tier == null) {
            plugin.getLogger().warning("starter.tier '" + settings.starterTier()
                    + "' does not exist in generators.yml");
            return;
        }
        // The whole amount is built as one generator item stack before being handed to
        // GeneratorService.give.
        GeneratorService.give(player, Items.generator(tier, plugin.tiers(), settings.starterAmount()));
        plugin.msg().send(player, "starter-received",
                Msg.c("tier", tier.name()), Msg.v("amount", settings.starterAmount()));
    }
}
