// Bukkit API stand-in, see README.
package org.bukkit.event.player;

import java.net.InetAddress;
import java.util.UUID;

public class AsyncPlayerPreLoginEvent {
    /**
     * Only two of Bukkit's results, and the event carries no player name.
     */
    public enum Result {
        ALLOWED, KICK_OTHER
    }

    private final InetAddress address;
    private final UUID uniqueId;
    private Result loginResult = Result.ALLOWED;
    private String kickMessage = "";

    public AsyncPlayerPreLoginEvent(InetAddress address, UUID uniqueId) {
        this.address = address;
        this.uniqueId = uniqueId;
    }

    public InetAddress getAddress() {
        return address;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Result getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(Result loginResult) {
        this.loginResult = loginResult;
    }

    public String getKickMessage() {
        return kickMessage;
    }

    public void setKickMessage(String kickMessage) {
        this.kickMessage = kickMessage;
    }
}
