/*
 * Handles /2fa for players. The argument reset clears the player's own stored token. Any other
 * argument is length-checked and saved as their token, and the player is then shown the login URL
 * with that token filled in.
 */
package com.norvavan.twofactor;

import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TwoFactorCommand implements CommandExecutor {

    private TwoFactor twoFactor;

    public TwoFactorCommand(TwoFactor twoFactor) {
        this.twoFactor = twoFactor;
    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        // Returning false makes Bukkit print the command's usage. Console senders are turned away,
        // since tokens are keyed by the player's UUID.
        if(args.length != 1) return false;
        if(!(commandSender instanceof Player)) {
            commandSender.sendMessage(ChatColor.RED + "This is a player only command. To reset a 2fa, use /2fareset");
            return true;
        }
        Player player = (Player) commandSender;
        UUID uuid = player.getUniqueId();
        String token = args[0];
        // The match ignores case, so no player can set a token spelled reset in any casing.
        if(token.equalsIgnoreCase("reset")) {
            if(!twoFactor.getDataStore().hasToken(uuid)) {
                commandSender.sendMessage(ChatColor.RED + "You do not have a two factor token to reset.");
                return true;
            }
            twoFactor.getDataStore().deleteToken(uuid);
            commandSender.sendMessage(ChatColor.GREEN + "Your two factor token has been removed.");
            return true;
        }
        int min = twoFactor.getTwoFactorConfig().getMinTokenLength();
        int max = twoFactor.getTwoFactorConfig().getMaxTokenLength();
        // Bounds are inclusive. With min 4 and max 16, lengths 4 through 16 pass, and a
        // 17-character token is told it must be less than 17.
        if(token.length() < min) {
            commandSender.sendMessage(ChatColor.RED + "Your token must be at least " + min + " characters long.");
            return true;
        }
        if(token.length() > max) {
            commandSender.sendMessage(ChatColor.RED + "Your token must be at less than " + (max+1) + " characters long");
            return true;
        }
        twoFactor.getDataStore().addToken(uuid, token);
        commandSender.sendMessage(ChatColor.GREEN + "Your token has been successfully set.");
        // The URL shows the raw token, while the SQL stores save only the result of THash.getHash.
        commandSender.sendMessage(ChatColor.GREEN + "Be sure to using " + twoFactor.getTwoFactorConfig().getLoginURL().replace("{token}", token) + " in the future.");

        return true;
    }
}
