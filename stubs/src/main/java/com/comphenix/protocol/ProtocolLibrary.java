// ProtocolLib stand-in, see README.
package com.comphenix.protocol;

public final class ProtocolLibrary {
    /**
     * A fixed instance; ProtocolLib supplies its own.
     */
    private static final ProtocolManager PROTOCOL_MANAGER = new ProtocolManager();

    private ProtocolLibrary() {
    }

    public static ProtocolManager getProtocolManager() {
        return PROTOCOL_MANAGER;
    }
}
