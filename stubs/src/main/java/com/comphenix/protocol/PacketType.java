// ProtocolLib stand-in, see README.
package com.comphenix.protocol;

public class PacketType {
    public static class Handshake {
        public static class Client {
            /**
             * Holds no packet id, unlike ProtocolLib.
             */
            public static final PacketType SET_PROTOCOL = new PacketType();
        }
    }
}
