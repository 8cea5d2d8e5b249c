/*
 * Captures the token a client puts in front of the server address. On each handshake packet it
 * reads the host name the client connected with and takes the text before the first dot as the
 * token. It then hands the token to the plugin, keyed by the client's IP address, where the
 * pre-login check reads it later. Nothing is recorded until registerHook has been called.
 */
package com.norvavan.twofactor.protocollib;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.norvavan.twofactor.TwoFactor;

public class ProtocolLibHook {
    private TwoFactor plugin;
    private ProtocolManager protocolManager;
    public ProtocolLibHook(TwoFactor plugin) {
        this.plugin = plugin;
    }

    public void registerHook() {
        protocolManager = ProtocolLibrary.getProtocolManager();
        protocolManager.addPacketListener(new PacketAdapter(plugin, ListenerPriority.NORMAL, PacketType.Handshake.Client.SET_PROTOCOL) {
            @Override
            public void onPacketReceiving(PacketEvent event) {
                if (event.getPacketType() == PacketType.Handshake.Client.SET_PROTOCOL) {
                    PacketContainer packet = event.getPacket();
                    String host = packet.getStrings().read(0);

                    // A host with no dot, such as a bare "localhost", records nothing, so any
                    // token stored earlier for that IP stays in place.
                    if(host == null || !host.contains(".")) {
                        return;
                    }
                    // the token is the first label of the host name the client connected with
                    int dotIndex = host.indexOf( ".");
                    // For "abc123.play.example.net", dotIndex is 6 and the token is "abc123".
                    String token = host.substring(0, dotIndex);
                    String ip = event.getPlayer().getAddress().getAddress().getHostAddress();

                    setLastToken(ip, token);
                }
            }
        });
    }

    private void setLastToken(String ip, String token) {
        plugin.setLastToken(ip, token);
    }
}
