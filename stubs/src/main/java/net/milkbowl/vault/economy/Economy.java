/* Stand-in for the Vault API (no registry here serves it): only the members Classroom calls. */
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
    EconomyResponse depositPlayer(OfflinePlayer player, double amount);

    double getBalance(OfflinePlayer player);

    String format(double amount);
}
