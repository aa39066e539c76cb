// Stand-in economy behind Vault: balances in memory by player id; a withdrawal beyond the balance is refused.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;
import org.bukkit.OfflinePlayer;

/**
 * Keeps balances in memory by player id, 0 when unset; a negative amount, or a withdrawal above
 * the balance, gets a FAILURE response.
 */
public final class MemoryEconomy implements Economy {
    private final Map<UUID, Double> balances = new HashMap<>();

    @Override
    public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }

    @Override
    public boolean has(OfflinePlayer player, double amount) { return getBalance(player) >= amount; }

    /** Sets the balance (console "eco set"). */
    public void set(OfflinePlayer player, double amount) { balances.put(player.getUniqueId(), amount); }

    @Override
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        if (amount < 0) return new EconomyResponse(ResponseType.FAILURE);
        if (!has(player, amount)) return new EconomyResponse(ResponseType.FAILURE);
        set(player, getBalance(player) - amount);
        return new EconomyResponse(ResponseType.SUCCESS);
    }

    @Override
    public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        if (amount < 0) return new EconomyResponse(ResponseType.FAILURE);
        set(player, getBalance(player) + amount);
        return new EconomyResponse(ResponseType.SUCCESS);
    }
}
