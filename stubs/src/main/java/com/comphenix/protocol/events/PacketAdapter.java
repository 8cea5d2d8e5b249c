// ProtocolLib stand-in, see README.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;

import java.util.Arrays;
import java.util.List;

import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter {
    private final List<PacketType> types;

    /**
     * Drops plugin and priority, which ProtocolLib keeps.
     */
    public PacketAdapter(Plugin plugin, ListenerPriority priority, PacketType... types) {
        this.types = Arrays.asList(types);
    }

    public List<PacketType> getTypes() {
        return types;
    }

    public void onPacketReceiving(PacketEvent event) {
    }
}
