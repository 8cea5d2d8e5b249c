// ProtocolLib stand-in, see README.
package com.comphenix.protocol.events;

public enum ListenerPriority {
    NORMAL
}
