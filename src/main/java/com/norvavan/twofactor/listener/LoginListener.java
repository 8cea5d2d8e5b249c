/*
 * Checks the token before a player joins. Players without a stored token pass untouched. A player
 * with a stored token is kicked with the invalid-token message unless the last token recorded for
 * their IP address matches. The listener registers itself in its constructor.
 */
package com.norvavan.twofactor.listener;

import com.norvavan.twofactor.TwoFactor;

import java.util.UUID;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

public class LoginListener implements Listener {
    private TwoFactor plugin;
    public LoginListener(TwoFactor plugin) {
        this.plugin = plugin;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void asyncLogin(AsyncPlayerPreLoginEvent event) {
        UUID uuid = event.getUniqueId();

        if(!plugin.getDataStore().hasToken(uuid)) {
            return;
        }
        String ip = event.getAddress().getHostAddress();
        // The token is looked up by IP address, not by player, because the handshake hook records
        // it before the player's identity is known.
        String token = plugin.getLastToken(ip);
        if(token == null || !plugin.getDataStore().tokenCorrect(uuid, token)) {
            event.setKickMessage(plugin.getTwoFactorConfig().getInvalidToken());
            event.setLoginResult(AsyncPlayerPreLoginEvent.Result.KICK_OTHER);
        }
    }
}
