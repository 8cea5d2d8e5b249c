// ProtocolLib stand-in, see README.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;

import org.bukkit.entity.Player;

public class PacketEvent {
    private final PacketType packetType;
    private final PacketContainer packet;
    private final Player player;

    /**
     * ProtocolLib builds these through static factories; this stub exposes a constructor.
     */
    public PacketEvent(PacketType packetType, PacketContainer packet, Player player) {
        this.packetType = packetType;
        this.packet = packet;
        this.player = player;
    }

    public PacketType getPacketType() {
        return packetType;
    }

    public PacketContainer getPacket() {
        return packet;
    }

    public Player getPlayer() {
        return player;
    }
}
