// Stand-in for a player connected to the Minecraft server, see README.
package stubs;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;

public class StandInPlayer implements Player {
    private final UUID uniqueId;
    private final InetSocketAddress address;
    private final List<String> messages = new ArrayList<>();

    public StandInPlayer(UUID uniqueId, InetSocketAddress address) {
        this.uniqueId = uniqueId;
        this.address = address;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public InetSocketAddress getAddress() {
        return address;
    }

    @Override
    public void sendMessage(String message) {
        // Records messages in a list instead of sending them to a client.
        messages.add(message);
    }

    public List<String> getMessages() {
        return messages;
    }
}
