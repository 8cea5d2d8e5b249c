// ProtocolLib stand-in, see README.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProtocolManager {
    private final List<PacketAdapter> listeners = new CopyOnWriteArrayList<>();

    public void addPacketListener(PacketAdapter listener) {
        listeners.add(listener);
    }

    /** The host's side: a packet the server received. */
    public void receive(PacketEvent event) {
        // Calls listeners in the order added; ProtocolLib orders them by priority.
        for (PacketAdapter listener : listeners) {
            if (listener.getTypes().contains(event.getPacketType())) {
                listener.onPacketReceiving(event);
            }
        }
    }
}
