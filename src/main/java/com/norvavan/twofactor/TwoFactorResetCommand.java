/*
 * Handles /2fareset for any sender, including the console. It resolves a username to a UUID
 * through the squirrelid HTTP profile service, then deletes that UUID's token if the store reports
 * one.
 */
package com.norvavan.twofactor;

import com.norvavan.util.com.sk89q.squirrelid.Profile;
import com.norvavan.util.com.sk89q.squirrelid.resolver.HttpRepositoryService;
import com.norvavan.util.com.sk89q.squirrelid.resolver.ProfileService;

import java.io.IOException;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class TwoFactorResetCommand implements CommandExecutor {

    TwoFactor twoFactor;

    public TwoFactorResetCommand(TwoFactor twoFactor) {
        this.twoFactor = twoFactor;
    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        if(args.length != 1) return false;
        String username = args[0];
        // findByName runs on the command's thread and returns only when the lookup is done. Lookup
        // errors are printed and leave uuid null, which leads to the not-found reply below.
        ProfileService resolver = HttpRepositoryService.forMinecraft();
        UUID uuid = null;
        try {
            Profile profile = resolver.findByName(username);
            if(profile != null)
                uuid = profile.getUniqueId();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if(uuid == null) {
            commandSender.sendMessage(ChatColor.RED + "Could not find uuid for username: " + username);
            if(!Bukkit.getServer().getOnlineMode()) {
                commandSender.sendMessage(ChatColor.RED + "Offline mode is not supported for looking up UUIDS...");
            }
            return true;
        }

        // With the dummy store, hasToken is always true, so this check never rejects there, and
        // the delete does nothing.
        if(!twoFactor.getDataStore().hasToken(uuid)) {
            commandSender.sendMessage(ChatColor.RED + username + " does not have a token.");
            return true;
        }

        twoFactor.getDataStore().deleteToken(uuid);

        commandSender.sendMessage(ChatColor.RED + "Removed " + username + "'s two factor token.");

        return true;
    }
}
