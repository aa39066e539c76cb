/*
 * Wraps the economy provider registered with the server's services manager so callers can check,
 * take and give a player's money. hook returns null when no provider is registered, and only a
 * non-null result is usable. Amounts of zero or less always count as success and never reach the
 * provider.
 */
package io.github.dorleto.econ;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.RegisteredServiceProvider;

public final class Money {

    private final Economy eco;

    private Money(Economy eco) {
        this.eco = eco;
    }

    public static Money hook() {
        RegisteredServiceProvider<Economy> rsp = Bukkit.getServicesManager()
                .getRegistration(Economy.class);
        if (rsp == null || rsp.getProvider() == null) {
            return null;
        }
        return new Money(rsp.getProvider());
    }

    public boolean has(OfflinePlayer p, double amount) {
        return amount <= 0 || eco.has(p, amount);
    }

    public boolean withdraw(OfflinePlayer p, double amount) {
        if (amount <= 0) return true;
        // Fails early on insufficient funds, so a withdrawal is attempted only when the balance
        // check passes.
        if (!eco.has(p, amount)) return false;
        return eco.withdrawPlayer(p, amount).transactionSuccess();
    }

    public boolean deposit(OfflinePlayer p, double amount) {
        return amount <= 0 || eco.depositPlayer(p, amount).transactionSuccess();
    }

    public double balance(OfflinePlayer p) {
        return eco.getBalance(p);
    }
}
