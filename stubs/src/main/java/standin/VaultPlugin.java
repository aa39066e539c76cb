// Stand-in for Vault: on enable it registers the in-memory economy as the Economy service.
package standin;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.plugin.ServicePriority;

public final class VaultPlugin extends BuiltinPlugin {
    /** One economy for the server's life, so balances survive a reload. */
    private final MemoryEconomy economy = new MemoryEconomy();

    public VaultPlugin() {
        super("Vault");
    }

    @Override
    public void onEnable() {
        getServer().getServicesManager().register(Economy.class, economy, this, ServicePriority.Normal);
    }
}
