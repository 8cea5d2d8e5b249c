// ProtocolLib stand-in, see README.
package com.comphenix.protocol.events;

import com.comphenix.protocol.reflect.StructureModifier;

import java.util.Arrays;
import java.util.List;

public class PacketContainer {
    private final List<String> strings;

    public PacketContainer(String... strings) {
        this.strings = Arrays.asList(strings);
    }

    public StructureModifier<String> getStrings() {
        // Read-only, unlike ProtocolLib's writable modifier.
        return strings::get;
    }
}
